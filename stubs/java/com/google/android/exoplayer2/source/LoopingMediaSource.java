// Stand-in for ExoPlayer 2.5's LoopingMediaSource (not served here): it hands on to the source it wraps.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override public void load() throws IOException {
        source.load();
    }
}
