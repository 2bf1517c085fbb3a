/*
 * Application subclass that keeps a static reference to itself, assigned in onCreate, and carries
 * two LocalDateTime values shared across the app. getInstance returns null until onCreate has run.
 * CalUtil writes the start date through setDate; setSelected and getSelected hold a separate
 * value.
 */
package com.talnetra.utils;

import android.app.Application;

import org.joda.time.LocalDateTime;

public class AppController extends Application
{
    public static final String TAG = AppController.class.getSimpleName();
    public LocalDateTime setDate;
    private static AppController mInstance;
    public LocalDateTime selectedDate;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance()
    {
        return mInstance;
    }

    public void setDate(LocalDateTime setDate)
    {
        this.setDate = setDate;
    }

    public LocalDateTime getDate()
    {
        return setDate;
    }

    public LocalDateTime getSelected()
    {
        return selectedDate;
    }

    public void setSelected(LocalDateTime selectedDate)
    {
        this.selectedDate = selectedDate;
    }
}
