// Stand-in for the maker's ads module (no ad network here): it logs each call it receives and
// has no ads to offer.
package com.ilyon.monetization.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ilyon.global_module.BridgeInterface;

public class AdsModule {
    private static final String TAG = "AdsModule";
    public static BridgeInterface sBridge;
    public final VideoAds mVideoAds = new VideoAds();

    public AdsModule(Activity activity, View activityContentView, BridgeInterface bridge) {
        sBridge = bridge;
        Log.i(TAG, "created");
    }

    public void initializeAds() {
        Log.i(TAG, "initializeAds");
    }

    public void setIsCocosLoaded(boolean isCocosLoaded) {
        Log.i(TAG, "setIsCocosLoaded " + isCocosLoaded);
    }

    public boolean getIsShouldCallVideoAvailable() {
        return false;
    }

    public boolean getIsLocationSaved() {
        return false;
    }

    public void onActivityResult(int requestCode) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        return false;
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }
}
