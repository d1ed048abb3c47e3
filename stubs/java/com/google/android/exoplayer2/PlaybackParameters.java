// Stand-in for ExoPlayer 2.5's PlaybackParameters (not served here): only handed to listeners.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
