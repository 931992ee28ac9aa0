// Stand-in for Google Play Games achievements (no games server here): logs each call; the
// achievements screen is an intent the activity starts.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private static final String TAG = "AchievementsClient";

    public void increment(String id, int numSteps) {
        Log.i(TAG, "increment " + id + " " + numSteps);
    }

    public void unlock(String id) {
        Log.i(TAG, "unlock " + id);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
    }
}
