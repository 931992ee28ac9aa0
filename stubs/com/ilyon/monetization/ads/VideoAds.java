// Stand-in for the maker's rewarded video ads: logs what would go to the engine.
package com.ilyon.monetization.ads;

import android.util.Log;

public class VideoAds {
    public void internalCallBackVideoAvailable(boolean isAvailable) {
        Log.i("VideoAds", "video available " + isAvailable);
    }
}
