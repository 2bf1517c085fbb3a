/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.source.MediaSource).
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
