/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.DefaultLoadControl; buffering is left to android.media.MediaPlayer).
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
