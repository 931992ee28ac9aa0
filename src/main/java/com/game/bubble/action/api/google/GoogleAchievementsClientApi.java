package com.game.bubble.action.api.google;

import android.content.Intent;

import com.game.bubble.action.api.AchievementsClientApi;
import com.game.bubble.action.api.Platform;
import com.game.bubble.action.api.PlatformRequestCode;
import com.google.android.gms.games.AchievementsClient;

/// <summary>
/// Implementation for the <see cref="AchievementsClientApi"/> interface that wraps the Google Play Games library.
/// </summary>
public class GoogleAchievementsClientApi
        implements AchievementsClientApi
{
    /// <summary>
    /// The client to retrieve the achievements data with.
    /// </summary>
    private final AchievementsClient _achievementsClient;

    /// <summary>
    /// Creates a new "Google Play" player based achievements API.
    /// </summary>
    /// <param name="client">The client to retrieve the achievements data with.</param>
    public GoogleAchievementsClientApi(final AchievementsClient client)
    {
        _achievementsClient = client;
    }

    /**
     * value is the number of steps to add, not a running total.
     */
    public void increment(String achievementId, int value)
    {
        _achievementsClient.increment(achievementId, value);
    }

    public void showAchievements()
    {
        // The screen opens only after the intent task succeeds; a failed task is ignored. Its
        // result returns with ACHIEVEMENTS_UI, which the platform API does not act on.
        _achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId()));
    }

    public void unlock(String achievementId)
    {
        _achievementsClient.unlock(achievementId);
    }
}
