package com.melrezo.msarmobarmg;

/**
 * Interstitial pacing: NewsFragment shows one on the click where mCount equals nbShowInterstitial.
 */
public class admob {
    public static int mCount = 1;
    public static int nbShowInterstitial = 3;
}
