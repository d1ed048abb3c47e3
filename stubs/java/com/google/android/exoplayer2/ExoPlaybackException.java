// Stand-in for ExoPlayer 2.5's ExoPlaybackException (not served here): why a source could not be played.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
