// Stand-in for ExoPlayer 2.5's DefaultAllocator (not served here).
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
