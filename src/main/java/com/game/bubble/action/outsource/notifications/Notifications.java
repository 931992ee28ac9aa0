/*
 * Logs each extra of the launch intent under the Notifications tag, one line per key; a null
 * intent, or one without extras, returns without logging anything.
 */
package com.game.bubble.action.outsource.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.ilyon.global_module.Logger;

/**
 * Reads the notification data that the launch intent carries.
 */
public class Notifications {

    public static void InitNotificationData(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Logger.logmsg("Notifications", "launch data [%s] = [%s]", key, extras.get(key));
        }
    }
}
