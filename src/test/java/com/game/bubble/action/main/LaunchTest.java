/*
 * Launches the game through its launcher intent under Robolectric and checks that both onCreate
 * and the engine-loaded step ran. It then prints every recorded log line as a smoke view of the
 * whole start-up.
 */
package com.game.bubble.action.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.game.bubble.action.api.Platform;
import com.game.bubble.action.utilities.NetworkSwitchDetector;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.utils.SharedPreferncesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: launches the game from its launcher entry and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchRunsOnCreateAndTheEngineLoadedStep() {
        Intent launch = Launch.launcherIntent();
        // The manifest's launcher entry has to point at the game activity.
        assertEquals(BubbleShooterOriginal.class.getName(), launch.getComponent().getClassName());

        BubbleShooterOriginal activity = Launch.start(launch).get();

        assertSame(activity, BubbleShooterOriginal._activity);
        // The count is 1 because Robolectric starts each test with empty preferences and onCreate
        // counts this launch once.
        assertEquals(1, SharedPreferncesManager.getInt(BubbleShooterOriginal.SESSION_COUNT, 0));
        assertNotNull(activity.inapp);
        assertNotNull(BubbleShooterOriginal.sAdsModule);
        assertNotNull(CrossPromotion.getInstance());
        assertNotNull(Platform.getApiInstance());
        // Exactly one initializeAds line; initialising ads a second time would show here as a
        // count of 2.
        assertEquals(1, Launch.logs("AdsModule").stream().filter("initializeAds"::equals).count());
        assertTrue(BubbleShooterOriginal.isCocos2dxLoaded);
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof NetworkSwitchDetector));
        // The engine-loaded step tries a silent sign-in and stores the flag that
        // Launch.awaitEngineLoaded waits on.
        assertTrue(Launch.logs("GoogleSignInClient").stream().anyMatch(m -> m.startsWith("silent sign-in")));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("cp installed event active", false));

        // The printing does not change the outcome; it shows the start-up sequence when the test
        // is run as the start command.
        System.out.println("Started " + activity.getLocalClassName() + " from the launcher entry");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }
}
