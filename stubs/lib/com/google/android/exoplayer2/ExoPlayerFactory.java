/*
 * Stand-in for the ExoPlayer 2 player factory (com.google.android.exoplayer2.ExoPlayerFactory).
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

    /**
     * Unlike ExoPlayer, the track selector and load control are ignored here.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
