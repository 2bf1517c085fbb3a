/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.LoadControl).
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
