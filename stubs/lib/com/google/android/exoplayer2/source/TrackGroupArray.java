/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.source.TrackGroupArray).
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
