// Stand-in for ExoPlayer 2.5's ExoPlayerFactory (not served here).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // All three arguments are ignored here, unlike ExoPlayer, which builds the player with
        // them.
        return new SimpleExoPlayer();
    }
}
