package com.game.bubble.action.api;

import com.ilyon.crosspromotion.CrossPromotion;

/**
 * Base for leaderboard APIs. A show request made without a client is remembered with its id and
 * replayed after sign-in. Scores are not queued.
 */
abstract public class AbstractLeaderboardsApi
        implements LeaderboardsApi
{
    /// <summary>
    /// Is a leaderboard show pending.
    /// </summary>
    private boolean _isLeaderboardShowPending;

    /// <summary>
    /// The pending leaderboards identifier.
    /// </summary>
    private String _pendingLeaderboardsId;

    /// <summary>
    /// Gets a value indicating whether this instance is leaderboard show pending.
    /// </summary>
    /// <value>
    /// 	<c>true</c> if this instance is leaderboard show pending; otherwise, <c>false</c>.
    /// </value>
    public boolean getIsLeaderboardShowPending()
    {
        return _isLeaderboardShowPending;
    }

    /// <summary>
    /// Process any pending actions of this API.
    /// </summary>
    public void processPendingActions()
    {
        if (_isLeaderboardShowPending)
        {
            _isLeaderboardShowPending = false;
            // Replayed with forceNewScreen false, so a still-missing client drops the request
            // instead of starting sign-in again.
            showLeaderboards(_pendingLeaderboardsId, false);
        }
    }

    /// <summary>
    /// Resets the pending actions for this API (unregisters user's intention for any actions, etc.)
    /// </summary>
    public void resetPendingActions()
    {
        _isLeaderboardShowPending = false;
        // The id is cleared with the flag so a stale id cannot be shown by a later replay.
        _pendingLeaderboardsId = null;
    }

    /// <summary>
    /// Shows the leaderboards.
    /// </summary>
    public void showLeaderboards(String leaderboardId)
    {
        showLeaderboards(leaderboardId, true);
    }

    /// <summary>
    /// Submits the score to a leaderboard. Does nothing if there's no client currently loaded.
    /// </summary>
    public void submitScore(String leaderboardId, long value)
    {
        LeaderboardsClientApi client = getClient();
        if (client != null)
        {
            client.submitScore(leaderboardId, value);
        }
    }

    protected abstract LeaderboardsClientApi getClient();

    private void showLeaderboards(String leaderboardId, boolean forceNewScreen)
    {
        LeaderboardsClientApi client = getClient();
        if (client != null)
        {
            CrossPromotion.nativeOpened();
            client.showLeaderboards(leaderboardId);
        }
        else if (forceNewScreen)
        {
            _isLeaderboardShowPending = true;
            _pendingLeaderboardsId = leaderboardId;
            Platform.getApiInstance().signIn();
        }
    }
}
