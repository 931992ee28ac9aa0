/*
 * Lazily created singleton whose onActivityResult logs the result code when the update request
 * code comes back and ignores all other codes.
 */
package com.game.bubble.action.outsource.gamecenter;

import android.content.Intent;

import com.ilyon.global_module.Logger;

/**
 * Receives every activity result and acts only on its own update request code.
 */
public class UpdateManager {

    /**
     * This code has to stay apart from the platform codes 9001 to 9003 and the link code 100,
     * because the activity passes the same results to each of these handlers.
     */
    public static final int UPDATE_REQUEST_CODE = 530;
    private static UpdateManager _instance;

    public static synchronized UpdateManager getInstance() {
        if (_instance == null) {
            _instance = new UpdateManager();
        }
        return _instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            Logger.logmsg("UpdateManager", "update flow ended with result [%d]", resultCode);
        }
    }
}
