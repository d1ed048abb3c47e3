// Stand-in for ExoPlayer 2.5's ExtractorMediaSource (not served here): a progressive stream; loading it opens it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultHttpDataSourceFactory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        // The extractors factory, handler and listener are dropped here; ExoPlayer parses and
        // reports with them.
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override public void load() throws IOException {
        dataSourceFactory.read(uri);
    }
}
