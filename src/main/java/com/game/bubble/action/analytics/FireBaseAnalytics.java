/*
 * Reads whether Firebase Analytics is switched on from a boolean resource of the running activity,
 * and initSdk obtains the FirebaseAnalytics instance for a given activity.
 */
package com.game.bubble.action.analytics;

import android.app.Activity;

import com.game.bubble.action.R;
import com.game.bubble.action.main.BubbleShooterOriginal;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseAnalytics {

    public FireBaseAnalytics() {
    }

    public boolean isEnabled() {
        return BubbleShooterOriginal._activity.getResources().getBoolean(R.bool.firebase_analytics_enabled);
    }

    public void initSdk(Activity activity) {
        FirebaseAnalytics.getInstance(activity);
    }
}
