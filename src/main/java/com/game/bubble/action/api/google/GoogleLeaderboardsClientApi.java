package com.game.bubble.action.api.google;

import android.content.Intent;

import com.game.bubble.action.api.LeaderboardsClientApi;
import com.game.bubble.action.api.Platform;
import com.game.bubble.action.api.PlatformRequestCode;
import com.google.android.gms.games.LeaderboardsClient;

/// <summary>
/// A client that wraps the Google Play Games library.
/// </summary>
public class GoogleLeaderboardsClientApi
        implements LeaderboardsClientApi
{
    /// <summary>
    /// The leaders boards client to use.
    /// </summary>
    private final LeaderboardsClient _leaderboardsClient;

    /// <summary>
    /// Create a new Google Play API wrapper for leader boards.
    /// </summary>
    /// <param name="client">The client to use.</param>
    public GoogleLeaderboardsClientApi(final LeaderboardsClient client)
    {
        _leaderboardsClient = client;
    }

    public void showLeaderboards(String leaderboardId)
    {
        // The screen opens only after the intent task succeeds; a failed task is ignored. Its
        // result returns with LEADERBOARD_UI, which the platform API does not act on.
        _leaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(intent -> Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.LEADERBOARD_UI.getId()));
    }

    public void submitScore(String leaderboardId, long value)
    {
        // The score is sent as given, with no callback for success or failure.
        _leaderboardsClient.submitScore(leaderboardId, value);
    }
}
