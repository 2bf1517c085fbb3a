/*
 * Stand-in for the hold-to-record widget's view (com.devlomi.record_view.RecordView; not served by any
 * registry). A text view that shows the slide-to-cancel text (in the small-mic colour) while a record
 * runs. RecordButton drives it: start plays the start sound and calls onStart; finish calls
 * onLessThanSecond (under one second, when not allowed; error sound) or onFinish with the held time
 * (finish sound); sliding left past the cancel bounds calls onCancel and then the basket listener.
 */
package com.devlomi.record_view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class RecordView extends TextView {

    private float cancelBounds;
    private boolean lessThanSecondAllowed;
    private String slideToCancelText = "";
    private int startSound, finishSound, errorSound;
    private OnRecordListener recordListener;
    private OnBasketAnimationEnd basketListener;
    private long startTime;
    private boolean recording;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cancelBounds, getResources().getDisplayMetrics());
    }

    public void setSmallMicColor(int color) {
        setTextColor(color);
    }

    public void setLessThanSecondAllowed(boolean allowed) {
        lessThanSecondAllowed = allowed;
    }

    public void setSlideToCancelText(String text) {
        slideToCancelText = text;
    }

    public void setCustomSounds(int startSound, int finishSound, int errorSound) {
        this.startSound = startSound;
        this.finishSound = finishSound;
        this.errorSound = errorSound;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        recordListener = listener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd listener) {
        basketListener = listener;
    }

    /**
     * No timer runs while recording, though the library's view shows one.
     */
    void start() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        setText(slideToCancelText);
        playSound(startSound);
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    void move(float rawX) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (recording && rawX <= location[0] + cancelBounds) {
            recording = false;
            setText("");
            if (recordListener != null) {
                recordListener.onCancel();
            }
            // The basket listener is called at once here; the library calls it after its basket
            // animation ends.
            if (basketListener != null) {
                basketListener.onAnimationEnd();
            }
        }
    }

    void finish() {
        if (!recording) {
            return;
        }
        recording = false;
        setText("");
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        if (recordTime < 1000 && !lessThanSecondAllowed) {
            playSound(errorSound);
            if (recordListener != null) {
                recordListener.onLessThanSecond();
            }
        } else {
            playSound(finishSound);
            if (recordListener != null) {
                recordListener.onFinish(recordTime);
            }
        }
    }

    private void playSound(int soundRes) {
        if (soundRes == 0) {
            return;
        }
        AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(soundRes);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (Exception e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
