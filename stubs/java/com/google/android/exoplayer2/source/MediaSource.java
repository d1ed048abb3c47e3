// Stand-in for ExoPlayer 2.5's MediaSource (not served here): what a player loads.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Loads the start of the media; throws when it can't be played. */
    void load() throws IOException;
}
