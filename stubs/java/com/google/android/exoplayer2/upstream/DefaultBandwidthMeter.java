// Stand-in for ExoPlayer 2.5's DefaultBandwidthMeter (not served here).
package com.google.android.exoplayer2.upstream;

/**
 * Has no members here, unlike ExoPlayer's, which estimates bandwidth from transfers.
 */
public final class DefaultBandwidthMeter {
}
