// Stand-in for ExoPlayer 2.5's DefaultLoadControl (not served here): the buffer sizes of a player that buffers nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl {
    /**
     * All five arguments are ignored here, unlike ExoPlayer, which buffers by them.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs) {
    }
}
