package com.game.bubble.action.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ilyon.global_module.BridgeInterface;

/**
 * The bridge that the ads module and the common library use to reach the app.
 */
public class BridgeInterfaceMethods implements BridgeInterface {

    private SharedPreferences mSharedPreferences;

    public BridgeInterfaceMethods() {
    }

    @Override
    public synchronized SharedPreferences getSharedPreferncesInstance() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
        }
        return mSharedPreferences;
    }
}
