/*
 * Stand-in for the Digi ADDP library's search listener (the library can't be had here).
 */
package com.digi.addp;

public interface DeviceFoundListener {
    void onFound(String mac, AddpDevice device);

    void onSearchComplete();
}
