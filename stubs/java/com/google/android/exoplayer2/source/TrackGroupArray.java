// Stand-in for ExoPlayer 2.5's TrackGroupArray (not served here): only handed to listeners.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
