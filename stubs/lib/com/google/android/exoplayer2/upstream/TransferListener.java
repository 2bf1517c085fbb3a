/*
 * Stand-in for the ExoPlayer 2 media player library (com.google.android.exoplayer2.upstream.TransferListener).
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
