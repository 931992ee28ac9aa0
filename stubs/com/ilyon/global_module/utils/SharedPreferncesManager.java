// Stand-in for the maker's common library preferences helper: reads and writes the
// SharedPreferences that the game's bridge hands to RemoteConfigManger.
package com.ilyon.global_module.utils;

import android.content.SharedPreferences;

import com.ilyon.global_module.remoteconfig.RemoteConfigManger;

public class SharedPreferncesManager {
    private static SharedPreferences preferences() {
        return RemoteConfigManger.getInstance().mBridge.getSharedPreferncesInstance();
    }

    public static synchronized int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static synchronized void setInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static synchronized boolean getBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBool(String key, boolean value) {
        setBool(key, value, true);
    }

    /** async false writes to disk before returning. */
    public static synchronized void setBool(String key, boolean value, boolean async) {
        SharedPreferences.Editor editor = preferences().edit().putBoolean(key, value);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
