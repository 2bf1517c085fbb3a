/*
 * Detects taps on a video frame while passing every touch on to its children. A gesture that
 * starts with a down event counts as a tap until the finger moves past the threshold on either
 * axis. When the gesture ends, the registered listener is notified if it still counts as a tap.
 */
package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VideoFrameLayout extends FrameLayout
{

    private IVideoFrameListener mListener;
    private float mDownX;
    private float mDownY;
    /**
     * The threshold is in MotionEvent coordinate units; moving from (100,100) to (105,112) exceeds
     * it on y (12 > 10) and cancels the tap.
     */
    private final float SCROLL_THRESHOLD = 10;
    private boolean isOnClick;



    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Register(IVideoFrameListener instance)
    {
        mListener=instance;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                isOnClick = true;
                break;
            // A cancelled gesture is reported as a tap too; Register must be called first, since
            // the listener is used without a null check.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isOnClick) {
                    mListener.onVideoFrameClicked();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOnClick && (Math.abs(mDownX - ev.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - ev.getY()) > SCROLL_THRESHOLD)) {
                    isOnClick = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
