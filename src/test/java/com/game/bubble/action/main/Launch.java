package com.game.bubble.action.main;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ilyon.global_module.Logger;
import com.ilyon.global_module.utils.SharedPreferncesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the game as the launcher does and waits for the engine-loaded step, which runs on
 * ReLinker's own thread.
 */
public final class Launch {
    private Launch() {
    }

    public static Intent launcherIntent() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static ActivityController<BubbleShooterOriginal> start(Intent intent) {
        Logger.setJavaLogFlagEnable(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("cp installed event active").commit();
        ActivityController<BubbleShooterOriginal> controller;
        // Holding the preferences helper makes the engine-loaded step, on ReLinker's thread, read
        // the session count only after onCreate has counted this session.
        synchronized (SharedPreferncesManager.class) {
            controller = Robolectric.buildActivity(BubbleShooterOriginal.class, intent).setup();
        }
        awaitEngineLoaded();
        return controller;
    }

    public static BubbleShooterOriginal start() {
        return start(launcherIntent()).get();
    }

    /** onCocosLoaded stores "cp installed event active" last; posted work then runs on the main looper. */
    public static void awaitEngineLoaded() {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("cp installed event active", false)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the engine-loaded step did not run");
            }
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Activities that activity has started for result since the last call, oldest first. */
    public static List<IntentForResult> startedForResult(Activity activity) {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        return started;
    }
}
