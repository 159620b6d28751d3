/*
 * Public static string settings: ad unit identifiers for a banner and an interstitial, plus a
 * developer contact email address.
 */
package com.galtemex.hapusfileduplikat;

public class Constant {

    public static String bannerId = "ca-app-pub-0000000000000000/0000000000";

    public static String interstitialId = "ca-app-pub-0000000000000000/1111111111";

    //========================================= Developer Information =======================================

    public static String contactEmail = "contact@example.com";
}
