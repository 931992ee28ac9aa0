package com.game.bubble.action.api;

/**
 * A signed-in platform's leaderboards client.
 */
public interface LeaderboardsClientApi
{
    void showLeaderboards(String leaderboardId);

    void submitScore(String leaderboardId, long value);
}
