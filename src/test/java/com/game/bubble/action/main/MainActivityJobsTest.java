/*
 * Robolectric tests of the jobs the game activity does at start-up and while running. These cover
 * network state, install and return events, the EEA decision, the old WebView dialog, links,
 * package and device helpers, back press, focus, and cache cleaning. Engine calls are recorded
 * through the EngineCalls shadow, and most tests launch with Launch.start, which waits for the
 * engine-loaded step. Preferences that the launch reads, such as the session count or a stored EEA
 * answer, are written before launching.
 */
package com.game.bubble.action.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.game.bubble.action.outsource.gamecenter.UpdateManager;
import com.game.bubble.action.utilities.CompatUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.ilyon.global_module.utils.SharedPreferncesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class MainActivityJobsTest {
    /**
     * One day in milliseconds, 86,400,000, used to build return times and install times.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private SharedPreferences prefs;

    /**
     * CALLS is static, so it is emptied before each test; prefs is the default preferences file
     * that the activity reads.
     */
    @Before
    public void forgetEngineCalls() {
        EngineCalls.CALLS.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs posted main-looper work without moving the clock, which is where sent broadcasts are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkStateSeenBeforeLoadIsPushedOnceThenFollowsChanges() {
        // A connection reported to an activity that has not loaded the engine sets the static flag
        // but makes no engine call. The next launch pushes that state once as "connected", and
        // each later broadcast is passed on as it arrives.
        Robolectric.buildActivity(BubbleShooterOriginal.class).get().onNetWorkConnected();
        assertTrue(BubbleShooterOriginal.HasInternetConnection());
        assertTrue(EngineCalls.CALLS.isEmpty());

        BubbleShooterOriginal activity = Launch.start();
        assertEquals(List.of("connected"), EngineCalls.CALLS);
        EngineCalls.CALLS.clear();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);

        // With no active network the receiver reports disconnected; the connected wifi network
        // below switches it back, giving the two calls in that order.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(BubbleShooterOriginal.HasInternetConnection());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(BubbleShooterOriginal.HasInternetConnection());
        assertEquals(List.of("disconnected", "connected"), EngineCalls.CALLS);
    }

    @Test
    public void installedPackageIsReportedAndAStoredOneReplayedAtTheNextLoad() {
        BubbleShooterOriginal activity = Launch.start();
        // A package installed while the game runs is reported to the engine at once and nothing is
        // stored for it.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        SharedPreferences log = activity.getSharedPreferences("Purchases_Log", 0);
        assertEquals("", log.getString("installed apk", ""));
        assertTrue(EngineCalls.CALLS.contains("installed com.example.other"));
        EngineCalls.CALLS.clear();
        // Puts a package name in the log as an earlier run would have, to be reported at the next
        // engine load and then cleared.
        log.edit().putString("installed apk", "com.example.stored").commit();

        Launch.start();

        assertTrue(EngineCalls.CALLS.contains("installed com.example.stored"));
        assertEquals("", log.getString("installed apk", ""));
    }

    /** A loader that fails on its own thread, as ReLinker reports a failed load. */
    @Implements(ReLinker.class)
    public static class FailingReLinker {
        /**
         * Kept so the test can join the loader thread and know that the failure callback has run.
         */
        static Thread loader;

        @Implementation
        protected static void loadLibrary(Context context, String library, ReLinker.LoadListener listener) {
            // The failure is reported on a new thread, so the activity's failure path runs off the
            // main thread.
            loader = new Thread(() -> listener.failure(new UnsatisfiedLinkError(library)));
            loader.start();
        }
    }

    @Test
    @Config(shadows = {EngineCalls.class, FailingReLinker.class})
    public void failedLoaderFallsBackAndFinishesTheEngineLoadedStepLater() throws Exception {
        Robolectric.buildActivity(BubbleShooterOriginal.class, Launch.launcherIntent()).setup();
        FailingReLinker.loader.join();
        // Right after the failure the engine-loaded step has not run; after two seconds of
        // main-looper time the fallback has completed it, with its single connected call.
        assertFalse(prefs.getBoolean("cp installed event active", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(prefs.getBoolean("cp installed event active", false));
        assertEquals(List.of("connected"), EngineCalls.CALLS);
    }

    @Test
    public void returnedDayEventCountsWholeDaysSinceTheLastReturn() {
        long now = ShadowSystem.currentTimeMillis();
        // Last return 2 days and 1 minute ago: 2 whole days have passed, so the engine gets
        // "returned 2" and the extra is reset to the current time.
        Intent launch = Launch.launcherIntent().putExtra("lastUserReturnEvent", now - 2 * DAY - 60_000);
        BubbleShooterOriginal activity = Launch.start(launch).get();
        assertTrue(EngineCalls.CALLS.contains("returned 2"));
        assertTrue(activity.getIntent().getLongExtra("lastUserReturnEvent", 0) >= now);
        EngineCalls.CALLS.clear();

        // Only 23 hours 59 minutes ago, less than one whole day: no event, and the stored time
        // stays unchanged.
        long recent = now - DAY + 60_000;
        activity = Launch.start(Launch.launcherIntent().putExtra("lastUserReturnEvent", recent)).get();
        assertEquals(recent, activity.getIntent().getLongExtra("lastUserReturnEvent", 0));
        assertTrue(EngineCalls.CALLS.stream().noneMatch(c -> c.startsWith("returned")));
    }

    @Test
    public void storedEeaAnswerDecidesBeforeTheCountry() {
        // With a stored answer of true, the launch tells the ads layer once that the user is in
        // the EEA, with no EEA country set up in this test.
        prefs.edit().putBoolean("is_location_in_EAA", true).commit();
        Launch.start();
        assertEquals(List.of("setUserInEea true"), Launch.logs("AdsCppManager"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void countryComesFromSimThenNetworkThenLocale() {
        BubbleShooterOriginal activity = Launch.start();
        assertEquals(List.of("setUserInEea true"), Launch.logs("AdsCppManager"));
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);

        // The SIM country wins and is upper-cased; with it empty the network country is used; on a
        // CDMA phone the network country is skipped and the locale's DE is returned.
        shadowOf(telephony).setSimCountryIso("us");
        assertEquals("US", BubbleShooterOriginal.getUserCountry());
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("fr");
        assertEquals("FR", BubbleShooterOriginal.getUserCountry());
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("DE", BubbleShooterOriginal.getUserCountry());

        // Lookup is exact: Norway is in the set, while Great Britain, the US and an empty code are
        // not.
        assertTrue(CompatUtils.checkIfUserFromEAA("NO"));
        assertFalse(CompatUtils.checkIfUserFromEAA("GB"));
        assertFalse(CompatUtils.checkIfUserFromEAA("US"));
        assertFalse(CompatUtils.checkIfUserFromEAA(""));
    }

    /**
     * Stores a session count one below the wanted session because the launch counts itself, then
     * returns the latest dialog, or null when none was shown.
     */
    private static AlertDialog dialogOnSession(int session, String webViewVersion) {
        PackageInfo webView = new PackageInfo();
        webView.packageName = BubbleShooterOriginal.GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME;
        webView.versionName = webViewVersion;
        ShadowWebView.setCurrentWebViewPackage(webView);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(BubbleShooterOriginal.SESSION_COUNT, session - 1).commit();
        Launch.start();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void oldWebViewDialogShowsOnItsSessionsAndOpensTheStore() {
        // Session 3 with WebView 91 shows the dialog and records that it was shown; its positive
        // button opens the WebView's store page.
        AlertDialog dialog = dialogOnSession(3, "91.0.4472.114");
        assertTrue(dialog.isShowing());
        assertTrue(SharedPreferncesManager.getBool(BubbleShooterOriginal.SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, false));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.google.android.webview",
                shadowOf(BubbleShooterOriginal._activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noWebViewDialogOnOtherSessionsOrNewerWebViews() {
        // Session 4 with the same old WebView, and session 6 with version 92, show no dialog and
        // leave the shown flag false.
        assertNull(dialogOnSession(4, "91.0.4472.114"));
        assertNull(dialogOnSession(6, "92.0.4515.105"));
        assertFalse(SharedPreferncesManager.getBool(BubbleShooterOriginal.SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, false));
    }

    @Test
    public void linksOpenTheirAddresses() {
        BubbleShooterOriginal activity = Launch.start();
        // Each link starts a VIEW intent for result with request code 100, in call order: privacy,
        // terms, then the game's own store page.
        BubbleShooterOriginal.privacyAndPolicyClicked();
        BubbleShooterOriginal.termsAndConditionsClicked();
        BubbleShooterOriginal.rateUsClicked();

        List<String> opened = new ArrayList<>();
        for (IntentForResult next : Launch.startedForResult(activity)) {
            assertEquals(100, next.requestCode);
            assertEquals(Intent.ACTION_VIEW, next.intent.getAction());
            opened.add(next.intent.getDataString());
        }
        assertEquals(List.of("http://www.studio.example/privacy-policy/", "https://www.studio.example/terms-and-conditions/",
                "market://details?id=com.game.bubble.action"), opened);
    }

    @Test
    public void packageHelpersReadTheInstall() {
        BubbleShooterOriginal activity = Launch.start();
        assertEquals(1, BubbleShooterOriginal.getCurrentAppVersionCode());
        assertEquals("1.0", BubbleShooterOriginal.getCurrentAppVersionName());
        assertTrue(BubbleShooterOriginal.getVersionInfo().contains("Version name : 1.0\npackage name : com.game.bubble.action\n"));
        assertEquals(1, BubbleShooterOriginal.getCoinsAmountMultiplier());
        assertEquals(1.0, BubbleShooterOriginal.getPriceMultiplier(), 0);
        // With no Play Services package installed the check is false; installing one below makes
        // it true.
        assertFalse(activity.isGooglePlayServicesAvailable());

        PackageInfo install = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 9, 12, 0);
        install.firstInstallTime = calendar.getTimeInMillis();
        install.lastUpdateTime = install.firstInstallTime;
        // Install and update times are equal, so the user counts as new and the update check is
        // false.
        assertTrue(BubbleShooterOriginal.getIfNewUser());
        assertFalse(BubbleShooterOriginal.getIfFromUpdateWithDateLimit(10, 3, 2024));

        install.lastUpdateTime = install.firstInstallTime + DAY;
        // An update one day after install makes the user no longer new; the update check passes
        // for a limit on the update's day but not for one on the install day.
        assertFalse(BubbleShooterOriginal.getIfNewUser());
        assertTrue(BubbleShooterOriginal.getIfFromUpdateWithDateLimit(10, 3, 2024));
        assertFalse(BubbleShooterOriginal.getIfFromUpdateWithDateLimit(9, 3, 2024));

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        assertTrue(activity.isGooglePlayServicesAvailable());
    }

    @Test
    public void deviceHelpers() {
        BubbleShooterOriginal activity = Launch.start();
        // The manufacturer is added only when the model does not already start with it, and the
        // check is case-sensitive, so "acme X1" gets "Acme " in front.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        assertEquals("Acme X1", BubbleShooterOriginal.getDeviceName());
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme acme X1", BubbleShooterOriginal.getDeviceName());
        assertFalse(BubbleShooterOriginal.isTablet());

        BubbleShooterOriginal.crashlyticsLog("level 12 failed");
        // Crashlytics lines keep their order, after the remote config line logged during the
        // launch.
        assertEquals(List.of("initRemoteConfig start", "level 12 failed"), Launch.logs("FirebaseCrashlytics"));

        // Switching logging off is stored in preferences and silences the UpdateManager log; with
        // logging back on, only the update request code logs and code 100 does not.
        BubbleShooterOriginal.setJavaLogFlagEnable(false);
        assertFalse(SharedPreferncesManager.getBool("logging_enabled", true));
        ShadowLog.clear();
        activity.onActivityResult(UpdateManager.UPDATE_REQUEST_CODE, 0, null);
        assertTrue(Launch.logs("UpdateManager").isEmpty());
        BubbleShooterOriginal.setJavaLogFlagEnable(true);
        activity.onActivityResult(UpdateManager.UPDATE_REQUEST_CODE, 0, null);
        activity.onActivityResult(100, 0, null);
        assertEquals(1, Launch.logs("UpdateManager").size());

        List<String> loaded = new ArrayList<>();
        // A listener added to an activity that has not loaded the engine is not run, while one
        // added after load runs at once.
        Robolectric.buildActivity(BubbleShooterOriginal.class).get().addOnCocosLoadListener(() -> loaded.add("early"));
        activity.addOnCocosLoadListener(() -> loaded.add("loaded"));
        assertEquals(List.of("loaded"), loaded);

        // Clearing the cache logs out through LoginManager and has ActivityManager clear the app's
        // user data.
        BubbleShooterOriginal.clearCache();
        assertEquals(List.of("logOut"), Launch.logs("LoginManager"));
        assertTrue(shadowOf(activity.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }

    @Test
    public void backPressIsOfferedToAdsFirstAndFocusHidesTheNavigationBar() {
        ActivityController<BubbleShooterOriginal> controller = Launch.start(Launch.launcherIntent());
        // Gaining focus sets sticky immersive mode with the navigation bar hidden; the mask checks
        // just those two flags.
        controller.windowFocusChanged(true);
        int visibility = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        // Back press reaches the ads module first, and the activity still finishes.
        controller.get().onBackPressed();
        assertTrue(Launch.logs("AdsModule").contains("onBackPressed"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void startUpCleansTheCacheReadsTheLaunchAndSetsUpSound() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File small = new File(cache, "small");
        new RandomAccessFile(small, "rw").setLength(1024);
        BubbleShooterOriginal activity = Launch.start(Launch.launcherIntent().putExtra("campaign", "spring")).get();
        // A 1 KiB file leaves the cache under the 50 MiB limit, so it survives the launch.
        assertTrue(small.exists());
        // The campaign extra of the launch intent is logged as notification data, and the volume
        // keys are set to control the music stream.
        assertTrue(Launch.logs("Notifications").contains("launch data [campaign] = [spring]"));
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertNotNull(activity.facebook);

        // A 51 MiB file takes the cache past the limit, so the next launch empties it, small file
        // included.
        new RandomAccessFile(new File(cache, "big"), "rw").setLength(51L * 1024 * 1024);
        Launch.start();
        assertEquals(0, cache.listFiles().length);
    }
}
