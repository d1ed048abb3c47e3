// Stand-in for ExoPlayer 2.5's DefaultHttpDataSourceFactory (not served here): reads the start of a URI over HTTP
// with its user agent (none when null) and its request properties as headers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike ExoPlayer's factory, which only creates data sources, this one makes the HTTP request
 * itself in read and returns at most the first 1024 bytes as UTF-8.
 */
public final class DefaultHttpDataSourceFactory {
    private static final int PEEK_BYTES = 1024;
    private final String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDefaultRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    /** The first bytes of what the URI serves; throws when there is no URI, it is unreachable or answers an error. */
    public String read(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No URI");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                if (property.getValue() != null) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            byte[] buffer = new byte[PEEK_BYTES];
            int length = 0;
            try (InputStream in = connection.getInputStream()) {
                for (int n; length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0; ) {
                    length += n;
                }
            }
            return new String(buffer, 0, length, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
