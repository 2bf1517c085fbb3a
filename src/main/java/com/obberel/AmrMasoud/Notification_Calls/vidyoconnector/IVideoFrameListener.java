/*
 * Callback through which VideoFrameLayout reports a tap on a video frame.
 */
package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

public interface IVideoFrameListener
{
    void onVideoFrameClicked();
}
