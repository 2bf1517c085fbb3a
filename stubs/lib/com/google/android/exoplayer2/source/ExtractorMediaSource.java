/*
 * Stand-in for the ExoPlayer 2 progressive media source (com.google.android.exoplayer2.source.ExtractorMediaSource):
 * names the URI that SimpleExoPlayer plays.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * Only the URI is kept; unlike ExoPlayer, the factories, handler and listener are ignored.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public interface EventListener {
    }
}
