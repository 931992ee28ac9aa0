/*
 * Robolectric tests of the game services layer as the launched game drives it: achievements and
 * leaderboards while signed out, across interactive and silent sign-in, and once signed in. Each
 * test starts the game signed out, so the launch has already asked for the sign-in screen. Helpers
 * advance the main looper, collect what the activity started for result, and answer the sign-in
 * screen with or without an account. Results are checked through the clients' log lines, the
 * default preferences that hold the offline queue, and the request codes of the activities
 * started.
 */
package com.game.bubble.action.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.game.bubble.action.api.google.GooglePlatformApi;
import com.game.bubble.action.main.BubbleShooterOriginal;
import com.game.bubble.action.main.Launch;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private BubbleShooterOriginal activity;
    private PlatformApi platform;
    private AchievementsApi achievements;
    private LeaderboardsApi leaderboards;
    private SharedPreferences prefs;

    /**
     * Consumes the sign-in request made by the launch and clears its logs, so each test sees only
     * the activities and log lines that it causes itself.
     */
    @Before
    public void startSignedOut() {
        activity = Launch.start();
        platform = Platform.getApiInstance();
        achievements = platform.getAchievementsApi();
        leaderboards = platform.getLeaderboardsApi();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The engine-loaded silent sign-in found nobody and asked for the interactive sign-in.
        assertEquals(Collections.singletonList(PlatformRequestCode.SIGN_IN.getId()), requestCodes(started()));
        ShadowLog.clear();
    }

    private List<IntentForResult> started() {
        // Four seconds of main-looper time let posted and delayed work run first; startedForResult
        // drains what it reads, so each call returns only the starts since the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return Launch.startedForResult(activity);
    }

    private static List<Integer> requestCodes(List<IntentForResult> started) {
        return started.stream().map(s -> s.requestCode).collect(Collectors.toList());
    }

    private static Intent signInResult(boolean withAccount) {
        Intent result = new Intent();
        // Without the account extra the result counts as a failed sign-in.
        return withAccount ? result.putExtra("googleSignInAccount", new GoogleSignInAccount("player@example.com", false)) : result;
    }

    /** Answers the one started sign-in screen with or without an account. */
    private void answerSignIn(boolean withAccount) {
        List<IntentForResult> started = started();
        assertEquals(Collections.singletonList(PlatformRequestCode.SIGN_IN.getId()), requestCodes(started));
        // Fails unless exactly one sign-in screen was started since the last read, then delivers
        // RESULT_OK to it.
        shadowOf(activity).receiveResult(started.get(0).intent, Activity.RESULT_OK, signInResult(withAccount));
    }

    private void signIn() {
        platform.signIn();
        answerSignIn(true);
        ShadowLog.clear();
    }

    @Test
    public void onCreateMakesTheGooglePlatform() {
        assertTrue(platform instanceof GooglePlatformApi);
        assertSame(activity, platform.getActivity());
    }

    @Test
    public void offlineCallsQueueAndSumThenReplayOnceOnSignIn() {
        achievements.unlock("first_win");
        achievements.increment("pop_100", 2);
        achievements.increment("pop_100", 3);
        leaderboards.submitScore("high_scores", 900);

        // While signed out, unlocked ids and incremented ids go into two string sets, and the
        // steps for one id add up in an int keyed by that id: 2 + 3 = 5.
        assertEquals(Collections.singleton("first_win"), prefs.getStringSet("pubAch", null));
        assertEquals(Collections.singleton("pop_100"), prefs.getStringSet("pubAchInc", null));
        assertEquals(5, prefs.getInt("pop_100", 0));
        assertTrue(Launch.logs("AchievementsClient").isEmpty());

        platform.signIn();
        answerSignIn(true);

        // Sign-in replays unlocks before increments and sends the summed 5 in a single call; the
        // score submitted while offline is not replayed to the leaderboards client.
        assertEquals(List.of("unlock first_win", "increment pop_100 5"), Launch.logs("AchievementsClient"));
        assertTrue(Launch.logs("LeaderboardsClient").isEmpty());
        assertTrue(prefs.getStringSet("pubAch", null).isEmpty());
        assertTrue(prefs.getStringSet("pubAchInc", null).isEmpty());
        assertFalse("replayed steps must not be sent again", prefs.contains("pop_100"));
    }

    @Test
    public void pendingAchievementsShowPostsQueueAndOpensScreenOnce() {
        achievements.unlock("first_win");
        // A show requested while signed out sets the pending flag; the sign-in that follows posts
        // the queue first and then opens the achievements screen exactly once.
        achievements.showAchievements();
        assertTrue(achievements.getIsAchievementShowPending());

        answerSignIn(true);

        assertEquals(List.of("unlock first_win"), Launch.logs("AchievementsClient"));
        assertEquals(List.of(PlatformRequestCode.ACHIEVEMENTS_UI.getId()), requestCodes(started()));
        assertFalse(achievements.getIsAchievementShowPending());
        // With the flag already cleared, a further processPendingActions starts nothing.
        achievements.processPendingActions();
        assertTrue(started().isEmpty());
    }

    @Test
    public void onlyOnePendingShowRunsAndAchievementsComeFirst() {
        // Each show starts its own sign-in screen, two in all; answering only the first opens
        // achievements and leaves the leaderboard show pending.
        achievements.showAchievements();
        leaderboards.showLeaderboards("high_scores");
        List<IntentForResult> signIns = started();
        assertEquals(2, signIns.size());

        shadowOf(activity).receiveResult(signIns.get(0).intent, Activity.RESULT_OK, signInResult(true));

        assertEquals(List.of(PlatformRequestCode.ACHIEVEMENTS_UI.getId()), requestCodes(started()));
        assertTrue(leaderboards.getIsLeaderboardShowPending());
    }

    @Test
    public void pendingLeaderboardShowOpensThatBoardWithoutPostingQueue() {
        achievements.unlock("first_win");
        leaderboards.showLeaderboards("high_scores");

        answerSignIn(true);

        List<IntentForResult> started = started();
        assertEquals(List.of(PlatformRequestCode.LEADERBOARD_UI.getId()), requestCodes(started));
        // The board id travels as the leaderboardId extra of the started intent.
        assertEquals("high_scores", started.get(0).intent.getStringExtra("leaderboardId"));
        assertTrue(Launch.logs("AchievementsClient").isEmpty());
        assertFalse(leaderboards.getIsLeaderboardShowPending());
    }

    @Test
    public void failedSignInDropsPendingShows() {
        achievements.showAchievements();
        leaderboards.showLeaderboards("high_scores");
        // Drains the two sign-in screens that the shows started, so answerSignIn sees only the one
        // started by platform.signIn.
        started();
        platform.signIn();

        // A sign-in answered without an account clears both pending flags, so the successful
        // sign-in that follows opens no screen.
        answerSignIn(false);

        assertFalse(achievements.getIsAchievementShowPending());
        assertFalse(leaderboards.getIsLeaderboardShowPending());
        signIn();
        assertTrue(started().isEmpty());
    }

    @Test
    public void signedInCallsReachTheClientsAtOnce() {
        signIn();

        achievements.unlock("first_win");
        achievements.increment("pop_100", 2);
        leaderboards.submitScore("high_scores", 900);
        achievements.showAchievements();
        leaderboards.showLeaderboards("high_scores");

        assertEquals(List.of("unlock first_win", "increment pop_100 2"), Launch.logs("AchievementsClient"));
        assertEquals(List.of("submitScore high_scores 900"), Launch.logs("LeaderboardsClient"));
        assertEquals(List.of(PlatformRequestCode.ACHIEVEMENTS_UI.getId(), PlatformRequestCode.LEADERBOARD_UI.getId()),
                requestCodes(started()));
        assertTrue(prefs.getStringSet("pubAch", null).isEmpty());
    }

    @Test
    public void silentSignInKeepsAValidAccountAndRenewsAnExpiredOne() {
        achievements.unlock("first_win");
        // An account remembered from an earlier run, as the sign-in library keeps it.
        SharedPreferences remembered = activity.getSharedPreferences("google_sign_in", 0);
        remembered.edit().putString("email", "player@example.com").putBoolean("expired", false).commit();

        // The first silent sign-in, with an unexpired account, starts no screen and posts nothing
        // yet. After the account is marked expired, the second silent sign-in renews it, still
        // without a screen, and the queued unlock then reaches the client.
        platform.silentSignIn();
        assertTrue(Launch.logs("AchievementsClient").isEmpty());
        assertTrue(started().isEmpty());

        // The renewal answers later, and its success must not open the sign-in screen.
        remembered.edit().putBoolean("expired", true).commit();
        platform.silentSignIn();
        assertTrue(started().isEmpty());
        assertEquals(List.of("unlock first_win"), Launch.logs("AchievementsClient"));
    }
}
