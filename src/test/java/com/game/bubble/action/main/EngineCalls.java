/*
 * Robolectric shadow of the game activity that replaces its four engine callbacks with appends to
 * one shared list, so tests can check which engine calls happened and in what order.
 */
package com.game.bubble.action.main;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the activity's calls into the native engine, which is not here.
 */
@Implements(BubbleShooterOriginal.class)
public class EngineCalls extends ShadowActivity {
    /**
     * Static and built for concurrent adds, because the engine-loaded step runs off the main
     * thread; nothing here resets it, so each test clears it itself.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void callBackInstalledAPK(String pkgName) {
        CALLS.add("installed " + pkgName);
    }

    @Implementation
    protected static void callBackReturnedDayEvent(int numOfDays) {
        CALLS.add("returned " + numOfDays);
    }

    @Implementation
    protected static void notifyNetWorkConnected() {
        CALLS.add("connected");
    }

    @Implementation
    protected static void notifyNetWorkDisConnected() {
        CALLS.add("disconnected");
    }
}
