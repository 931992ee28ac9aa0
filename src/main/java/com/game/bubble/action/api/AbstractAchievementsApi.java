/*
 * Forwards achievement unlocks and increments to a platform client when one exists, and otherwise
 * queues them in the default SharedPreferences. Unlocked ids go into the "pubAch" set, and
 * incremented ids go into "pubAchInc", with each id's summed steps stored as an int under the id
 * itself. postPendingData replays and empties both queues once a client is available. A request to
 * show achievements without a client sets a pending flag and starts sign-in. processPendingActions
 * later posts the queued data and then replays that show once.
 */
package com.game.bubble.action.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ilyon.crosspromotion.CrossPromotion;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAchievementsApi
        implements AchievementsApi
{
    /**
     * Set only when a show is requested without a client; cleared by resetPendingActions or when
     * the show is replayed.
     */
    private boolean _isAchievementShowPending;

    public boolean getIsAchievementShowPending()
    {
        return _isAchievementShowPending;
    }

    @Override
    public void increment(String achievementId, int steps)
    {
        AchievementsClientApi client = getClient();
        if (client != null)
        {
            client.increment(achievementId, steps);
        }
        else
        {
            Activity activity = Platform.getApiInstance().getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The set returned by SharedPreferences must not be modified in place, so a copy is
            // edited and written back.
            Set<String> achievementsToPost = new HashSet<>(preferences.getStringSet("pubAchInc", new HashSet<>()));
            achievementsToPost.add(achievementId);
            // Steps accumulate under the id as key, for example a stored 3 plus steps 2 saves 5,
            // which postPendingData later sends as one increment.
            int value = preferences.getInt(achievementId, 0) + steps;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("pubAchInc", achievementsToPost);
            editor.putInt(achievementId, value);
            editor.commit();
        }
    }


    /**
     * Replays queued unlocks, then queued increments with their summed steps, then empties both
     * queues and drops the replayed sums. Expects getClient to return a client.
     */
    public void postPendingData()
    {
        AchievementsClientApi client = getClient();
        Activity activity = Platform.getApiInstance().getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Only read here, so no copy is needed; the set is replaced with an empty one before
        // commit.
        Set<String> achievementsToPost = preferences.getStringSet("pubAch", new HashSet<>());

        for (String achievement : achievementsToPost)
        {
            client.unlock(achievement);
        }

        SharedPreferences.Editor editor = preferences.edit();
        achievementsToPost = preferences.getStringSet("pubAchInc", new HashSet<>());
        for (String achievement : achievementsToPost)
        {
            int value = preferences.getInt(achievement, 0);
            client.increment(achievement, value);
            // Dropping each sum once it is sent keeps the next offline increment from resending
            // old steps.
            editor.remove(achievement);
        }

        editor.putStringSet("pubAch", new HashSet<>());
        editor.putStringSet("pubAchInc", new HashSet<>());
        editor.commit();
    }

    public void processPendingActions()
    {
        // Queued data is posted before the pending screen is shown.
        postPendingData();
        showPendingAchievementsIntent();
    }

    public void resetPendingActions()
    {
        _isAchievementShowPending = false;
    }

    public void showAchievements()
    {
        showAchievements(true);
    }

    @Override
    public void unlock(String achievementId)
    {
        AchievementsClientApi client = getClient();
        if (client != null)
        {
            client.unlock(achievementId);
        }
        else
        {
            Activity activity = Platform.getApiInstance().getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            Set<String> achievementsToPost = new HashSet<>(preferences.getStringSet("pubAch", new HashSet<>()));
            achievementsToPost.add(achievementId);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("pubAch", achievementsToPost);
            editor.commit();

        }
    }


    /**
     * forceNewScreen is false only on replay, so a replay that still finds no client does nothing
     * instead of starting sign-in again.
     */
    private void showAchievements(boolean forceNewScreen)
    {
        AchievementsClientApi client = getClient();
        if (client != null)
        {
            CrossPromotion.nativeOpened();
            client.showAchievements();
        }
        else if (forceNewScreen)
        {
            _isAchievementShowPending = true;
            Platform.getApiInstance().signIn();
        }
    }

    private void showPendingAchievementsIntent() {
        if (_isAchievementShowPending)
        {
            _isAchievementShowPending = false;
            showAchievements(false);
        }
    }

    /**
     * Called on every operation, and a null result switches the caller to its offline path.
     */
    protected abstract AchievementsClientApi getClient();
}
