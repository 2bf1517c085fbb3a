/*
 * Subclasses implement two callbacks: one receiving a selected LocalDateTime, one taking no
 * arguments.
 */
package com.talnetra.listener;

import org.joda.time.LocalDateTime;

public abstract class CalenderListener
{
    public abstract void onSelectDate(LocalDateTime date) ;
    public abstract void onSelectPicker() ;

}
