/*
 * Computes a week start at midnight for a given date and publishes it to AppController. The start
 * is either the preceding Sunday or, for FDF_CALENDER, the latest date on today's weekday.
 */
package com.talnetra.utils;

import com.talnetra.RWeekCalendar;

import org.joda.time.LocalDateTime;

import java.util.Locale;

public class CalUtil
{
    LocalDateTime mStartDate;
    LocalDateTime selectedDate;

    /**
     * Monday to Saturday map to 1 through 6, matching Joda day numbers; "sun" or any other text
     * gives 0, and null throws.
     */
    public static int mDateGap(String day)
    {
        if (day.equals("mon"))
            return 1;
        else if (day.equals("tue"))
            return 2;
        else if (day.equals("wed"))
            return 3;
        else if (day.equals("thu"))
            return 4;
        else if (day.equals("fri"))
            return 5;
        else if (day.equals("sat"))
            return 6;
        else
            return 0;
    }

    public void calculate(LocalDateTime localDateTime, int flag)
    {
        setStartDate(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth());
        // Day names are matched against English abbreviations, so the text must not depend on the device locale
        String day = localDateTime.dayOfWeek().getAsText(Locale.ENGLISH).substring(0, 3).toLowerCase(Locale.ENGLISH);
        int gap = mDateGap(day);
        if (gap != 0)
        {
            if (flag == RWeekCalendar.FDF_CALENDER)
                localDateTime = localDateTime.minusDays((gap - new LocalDateTime().dayOfWeek().get() + 7) % 7);
            else
                localDateTime = localDateTime.minusDays(gap);
            setStartDate(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth());
        }
        else if(flag == RWeekCalendar.FDF_CALENDER)
        {
            // For a Sunday input with today a Tuesday (2), the gap is 5, which moves back to
            // Tuesday; if today is Sunday the date stays.
            gap = 7 - new LocalDateTime().dayOfWeek().get();

            if (gap != 0) {
                localDateTime = localDateTime.minusDays(gap);
                setStartDate(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth());
            }
        }
    }

    private void setStartDate(int year, int mdate, int mDay)
    {
        this.mStartDate = new LocalDateTime(year, mdate, mDay, 0, 0, 0);
        selectedDate = this.mStartDate;
        // Requires AppController.onCreate to have run, otherwise getInstance returns null.
        AppController.getInstance().setDate(selectedDate);
    }

    public LocalDateTime getStartDate()
    {
        return mStartDate;
    }

}
