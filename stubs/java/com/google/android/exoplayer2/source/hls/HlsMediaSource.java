// Stand-in for ExoPlayer 2.5's HlsMediaSource (not served here): loading fails unless the URI serves an HLS playlist.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultHttpDataSourceFactory dataSourceFactory;

    public HlsMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory, int minLoadableRetryCount,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override public void load() throws IOException {
        // One read, with no retries and no segments, unlike ExoPlayer, which retries and loads the
        // playlist's media.
        if (!dataSourceFactory.read(uri).startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + uri);
        }
    }
}
