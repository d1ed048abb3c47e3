// Stand-in for ExoPlayer 2.5's DefaultTrackSelector (not served here).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
