/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): device states.
 */
package com.mibevo.MibevoClient.Device;

public class Device {

    public enum DeviceState { MIBEVO_DEVICESTATE_Added, MIBEVO_DEVICESTATE_Removed, MIBEVO_DEVICESTATE_Started, MIBEVO_DEVICESTATE_Stopped }
}
