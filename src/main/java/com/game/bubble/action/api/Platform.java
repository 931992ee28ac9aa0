/*
 * Holds one process-wide PlatformApi; createApiInstance always builds a Google implementation and
 * replaces any earlier one, and getApiInstance returns null until it has run.
 */
package com.game.bubble.action.api;

import android.app.Activity;

import com.game.bubble.action.api.google.GooglePlatformApi;

/**
 * Keeps the platform API that the activity creates.
 */
public class Platform
{
    private static PlatformApi _instance;

    public static void createApiInstance(Activity activity)
    {
        _instance = new GooglePlatformApi(activity);
    }

    public static PlatformApi getApiInstance()
    {
        return _instance;
    }
}
