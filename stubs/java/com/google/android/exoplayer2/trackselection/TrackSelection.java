// Stand-in for ExoPlayer 2.5's TrackSelection (not served here).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
