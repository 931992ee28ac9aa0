/*
 * Leaderboard calls for the game, with a pending-show flag and hooks to run or drop actions
 * waiting on sign-in.
 */
package com.game.bubble.action.api;

public interface LeaderboardsApi
{
    void showLeaderboards(String leaderboardId);

    void submitScore(String leaderboardId, long value);

    boolean getIsLeaderboardShowPending();

    void processPendingActions();

    void resetPendingActions();
}
