// Stand-in for ExoPlayer 2.5's SimpleExoPlayer (not served here). It decodes and shows nothing: prepare() reports
// buffering, loads the source over HTTP on a background thread, then reports ready or the load's error, all to the
// listeners on the main thread. stop() stops it (nothing more is reported), release() releases it.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayer.EventListener> listeners = new ArrayList<>();
    private volatile boolean stopped;
    private boolean playWhenReady;

    public void prepare(final MediaSource source) {
        stopped = false;
        report(STATE_BUFFERING, null);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    source.load();
                    report(STATE_READY, null);
                } catch (IOException | RuntimeException e) {
                    report(STATE_READY, new ExoPlaybackException(e));
                }
            }
        }).start();
    }

    private void report(final int state, final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override public void run() {
                for (ExoPlayer.EventListener listener : new ArrayList<>(listeners)) {
                    if (stopped) {
                        return;
                    }
                    if (error != null) {
                        listener.onPlayerError(error);
                    } else {
                        listener.onPlayerStateChanged(playWhenReady, state);
                    }
                }
            }
        });
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // It is only stored for the next report, unlike ExoPlayer, which tells listeners at once.
        this.playWhenReady = playWhenReady;
    }

    /** Video sizes would be reported here; a player that decodes nothing never has one. */
    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    /** Stops playback. */
    public void stop() {
        stopped = true;
    }

    /** Releases the player. */
    public void release() {
        stopped = true;
        listeners.clear();
    }
}
