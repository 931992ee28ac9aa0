// Stand-in for the maker's cross-promotion module (no promotion server here): logs what it receives.
package com.ilyon.crosspromotion;

import android.app.Activity;
import android.util.Log;

public class CrossPromotion {
    private static final String TAG = "CrossPromotion";
    private static CrossPromotion sInstance;

    public static void initCrossPromotion(Activity activity) {
        sInstance = new CrossPromotion();
        Log.i(TAG, "initCrossPromotion");
    }

    public static CrossPromotion getInstance() {
        return sInstance;
    }

    public static void nativeOpened() {
        Log.i(TAG, "nativeOpened");
    }

    public void setJavaLoggingEnabled() {
        Log.i(TAG, "setJavaLoggingEnabled");
    }
}
