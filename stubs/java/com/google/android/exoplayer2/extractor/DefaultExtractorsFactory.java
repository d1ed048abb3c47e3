// Stand-in for ExoPlayer 2.5's DefaultExtractorsFactory (not served here): the stand-in extracts nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
