/*
 * Stand-in for the Digi ADDP library's device record (the library can't be had here): the address
 * a found device answered at.
 */
package com.digi.addp;

import java.net.InetAddress;

public class AddpDevice {
    private final InetAddress address;

    public AddpDevice(InetAddress address) {
        this.address = address;
    }

    public InetAddress getIPAddress() {
        return address;
    }
}
