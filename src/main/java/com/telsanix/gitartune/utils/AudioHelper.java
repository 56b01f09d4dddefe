package com.telsanix.gitartune.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {

    /**
     * The reference tones play on the music stream: when it is muted, it is raised to half its
     * range so that they can be heard.
     */
    public static void setRingVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only a muted stream is raised; e.g. a maximum of 15 gives 7. Flag 0 shows no volume UI.
        if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        }
    }
}
