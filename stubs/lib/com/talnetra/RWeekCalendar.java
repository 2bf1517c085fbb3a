/*
 * Stand-in for the week-calendar widget of the bundled calendar library (not served by any registry).
 * Only the member that com.talnetra.utils.CalUtil reads is here.
 */
package com.talnetra;

public class RWeekCalendar {

    /** Calendar mode in which the week starts on today's weekday. */
    public static final int FDF_CALENDER = 1;
}
