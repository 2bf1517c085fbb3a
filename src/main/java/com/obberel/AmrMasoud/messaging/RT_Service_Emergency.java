package com.obberel.AmrMasoud.messaging;

import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity2;

/**
 * Background service of the emergency/ambulance staff account: like RT_Service_Ward, but for
 * waiting emergency calls, opened in the emergency call screen.
 */
public class RT_Service_Emergency extends RT_Service_Ward {

    @Override
    String callType() {
        return "emergency";
    }

    @Override
    Class<?> callScreen() {
        return MainActivity2.class;
    }
}
