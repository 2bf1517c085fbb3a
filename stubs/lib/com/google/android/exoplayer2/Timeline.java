/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.Timeline; served versions lack the old API this app uses).
 */
package com.google.android.exoplayer2;

public class Timeline {
}
