/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory; loading is left to android.media.MediaPlayer).
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
