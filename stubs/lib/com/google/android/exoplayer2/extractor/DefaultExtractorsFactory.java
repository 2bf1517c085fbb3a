/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory; container parsing is left to android.media.MediaPlayer).
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
