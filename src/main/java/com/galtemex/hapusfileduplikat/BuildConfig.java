package com.galtemex.hapusfileduplikat;

/**
 * Build values; the Maven build has no generator for them, so they are written here.
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.galtemex.hapusfileduplikat";
}
