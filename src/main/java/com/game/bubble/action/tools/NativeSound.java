package com.game.bubble.action.tools;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Sets the activity up for the engine's sound: the volume keys control the music stream.
 */
public class NativeSound {

    public NativeSound(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
