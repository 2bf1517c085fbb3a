/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.trackselection.TrackSelectionArray).
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
