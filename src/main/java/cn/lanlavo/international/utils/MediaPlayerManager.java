/*
 * Keeps one process-wide MediaPlayer and one listener. play replaces any current player with a new
 * one for a file path, stop ends it and reports onStop, and release drops it and reports
 * onDestroy. Only one recording plays at a time, because every start first releases the previous
 * player.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放录音：play 播放文件，播完或 stop 时回调 onStop（播完为 true），release 释放播放器并回调 onDestroy
 */
public class MediaPlayerManager {

    public interface PlayerListener {
        void onDestroy();

        void onStop(MediaPlayer mediaPlayer, boolean complete);
    }

    private static MediaPlayerManager instance;

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;

    private MediaPlayerManager() {
    }

    public static synchronized MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        // Starts playback at once, like play, rather than only setting the source.
        play(path);
    }

    public void play(String path) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onStop(mp, true);
                }
            });
            // prepare runs synchronously, so a file that cannot be read fails here on the calling
            // thread and goes to the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error("play failed: " + e);
            // A failed start is reported to the listener as onDestroy, not as onStop.
            release();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            if (mp.isPlaying()) {
                mp.stop();
            }
            // The player is released before the listener runs, so the player handed to onStop is
            // no longer usable.
            releasePlayer();
            if (listener != null) {
                listener.onStop(mp, false);
            }
        }
    }

    public void release() {
        releasePlayer();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
