package app;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the ring or alert sound of the call screens in a loop on one shared MediaPlayer.
 */
public class PlayMusic {

    private static MediaPlayer mediaPlayer;

    public PlayMusic() {
    }

    /**
     * Stops any sound already playing, then loops the raw resource rawId.
     */
    public static void playAudio(Context context, int rawId) {
        // Stops the old player before the field is overwritten; otherwise it would keep looping
        // with nothing left to stop it.
        stopAudio();
        mediaPlayer = MediaPlayer.create(context, rawId);
        // MediaPlayer.create returns null when the resource cannot be prepared; then nothing plays
        // and stopAudio stays a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * Stops and releases the shared player; does nothing when no sound is playing.
     */
    public static void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
