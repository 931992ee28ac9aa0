package com.game.bubble.action.api;

/**
 * A signed-in platform's achievements client.
 */
public interface AchievementsClientApi
{
    void increment(String achievementId, int value);

    void showAchievements();

    void unlock(String achievementId);
}
