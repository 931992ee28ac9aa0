// Stand-in for Firebase Analytics (no Firebase server here).
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    /**
     * The context goes unused here, unlike Firebase, which reads it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
            Log.i("FirebaseAnalytics", "started");
        }
        return sInstance;
    }
}
