package com.galtemex.hapusfileduplikat.share;

import android.app.Application;

import com.galtemex.hapusfileduplikat.Constant;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Holds the one interstitial ad that the screens share. Callers reset it after it closes and
 * call LoadAds for the next one.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    public PublisherInterstitialAd mInterstitialAd;
    public PublisherAdRequest ins_adRequest;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoadAds();
    }

    public void LoadAds() {
        mInterstitialAd = new PublisherInterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.interstitialId);
        ins_adRequest = new PublisherAdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    /**
     * Shows the interstitial when one has loaded and answers true; the caller then goes on from
     * the ad's onAdClosed. Answers false when there is none to show, and the caller goes on at once.
     */
    public boolean requestNewInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
