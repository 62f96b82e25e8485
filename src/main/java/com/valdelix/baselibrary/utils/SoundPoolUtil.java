/*
 * Keeps one shared SoundPool, created on the first call, and a map from raw resource id to the
 * sound id its load returned.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Plays short raw sounds once; each is loaded on its first play. */
public class SoundPoolUtil {

    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static synchronized void play(Context context, int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int soundId, int status) {
                    // The listener fires once per load, so only a sound's first play goes through
                    // here; status 0 means it loaded.
                    if (status == 0) {
                        pool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        int soundId = soundIds.get(rawId);
        // SparseIntArray gives 0 for a raw id with no entry yet, which is when the sound still has
        // to be loaded.
        if (soundId == 0) {
            soundIds.put(rawId, soundPool.load(context.getApplicationContext(), rawId, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
