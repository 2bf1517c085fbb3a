/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.trackselection.DefaultTrackSelector; track choice is left to android.media.MediaPlayer).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {
}
