// Stand-in for the maker's ads bridge to the engine: logs what it receives.
package com.ilyon.monetization.ads;

import android.util.Log;

public class AdsCppManager {
    private static AdsModule sAdsModule;

    public static void setAdsModule(AdsModule adsModule) {
        sAdsModule = adsModule;
    }

    public static void setUserInEea(boolean isUserInEea) {
        Log.i("AdsCppManager", "setUserInEea " + isUserInEea);
    }
}
