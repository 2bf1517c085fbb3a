/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): a local camera,
 * known by its name.
 */
package com.mibevo.MibevoClient.Device;

public class LocalCamera {

    private final String name;

    public LocalCamera(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
