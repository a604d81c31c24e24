package com.norvevio.blackdating.conversation;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one voice message at a time through a single shared MediaPlayer.
 */
public class MediaManager {

    /**
     * Made by the first playSound and kept for the next ones until release().
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Stops whatever plays and starts the given clip once it is prepared. A clip that cannot be
     * played ends as if it had finished, so the listener hears of it either way.
     *
     * @param path                 a local file path or a remote URL
     * @param onCompletionListener called when the clip has ended
     */
    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(path));
            // Prepared off the main thread, as a remote clip has to be fetched first.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    /**
     * Stops the clip and keeps the player for the next one.
     */
    public static void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Frees the player; the next playSound makes a new one.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
