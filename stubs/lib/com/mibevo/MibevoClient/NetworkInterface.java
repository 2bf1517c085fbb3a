/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): one of the
 * device's network interfaces, with its name, address, type and address family.
 */
package com.mibevo.MibevoClient;

public class NetworkInterface {

    public enum NetworkInterfaceTransportType { MIBEVO_NETWORKINTERFACETRANSPORTTYPE_Signaling, MIBEVO_NETWORKINTERFACETRANSPORTTYPE_Media }

    public enum NetworkInterfaceState { MIBEVO_NETWORKINTERFACESTATE_Up, MIBEVO_NETWORKINTERFACESTATE_Down }

    private final String name, address, type, family;

    public NetworkInterface(String name, String address, String type, String family) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.family = family;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getFamily() {
        return family;
    }
}
