/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.extractor.ExtractorsFactory).
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
