/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.ExoPlaybackException: a playback failure).
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
