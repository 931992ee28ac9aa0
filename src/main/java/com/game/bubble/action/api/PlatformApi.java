package com.game.bubble.action.api;

import android.app.Activity;
import android.content.Intent;

/**
 * A game services platform: sign-in, and the achievements and leaderboards APIs behind it.
 */
public interface PlatformApi
{
    Activity getActivity();

    void signIn();

    void silentSignIn();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    AchievementsApi getAchievementsApi();

    LeaderboardsApi getLeaderboardsApi();
}
