// Stand-in for ExoPlayer 2.5's DecoderCounters (not served here): only handed to listeners.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
