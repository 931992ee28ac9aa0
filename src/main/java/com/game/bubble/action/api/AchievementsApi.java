/*
 * Achievement calls for the game, with a pending-show flag and hooks to replay, post or drop
 * actions queued while signed out.
 */
package com.game.bubble.action.api;

public interface AchievementsApi
{
    void increment(String achievementId, int steps);

    void unlock(String achievementId);

    void showAchievements();

    boolean getIsAchievementShowPending();

    void processPendingActions();

    void postPendingData();

    void resetPendingActions();
}
