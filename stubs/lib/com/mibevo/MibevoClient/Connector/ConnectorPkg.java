/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): package set-up.
 * The plain stand-in needs no native library, so set-up always succeeds.
 */
package com.mibevo.MibevoClient.Connector;

import android.app.Activity;

public class ConnectorPkg {

    public static void setApplicationUIContext(Activity activity) {
    }

    public static boolean initialize() {
        return true;
    }

    public static boolean setExperimentalOptions(String options) {
        return true;
    }
}
