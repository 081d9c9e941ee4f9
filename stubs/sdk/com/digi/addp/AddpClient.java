/*
 * Stand-in for the Digi ADDP discovery client (the library can't be had here). Instead of the
 * ADDP multicast it asks each address of the setting addp.addresses (comma separated, by default
 * this machine) whether a device's web service answers on addp.port (80), and reports each that
 * does, then, once its search window has passed, the end of the search; both on the main
 * looper.
 */
package com.digi.addp;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AddpClient {
    private static final int TIMEOUT_MILLIS = 2000;
    private static final long SEARCH_WINDOW_MILLIS = 3000;

    public void searchForDevicesAsync(final DeviceFoundListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread("AddpSearch") {
            public void run() {
                long end = System.currentTimeMillis() + SEARCH_WINDOW_MILLIS;
                int port = Integer.getInteger("addp.port", 80);
                for (String name : System.getProperty("addp.addresses", "127.0.0.1").split(",")) {
                    try (Socket probe = new Socket()) {
                        final InetAddress address = InetAddress.getByName(name.trim());
                        probe.connect(new InetSocketAddress(address, port), TIMEOUT_MILLIS);
                        final String mac = macOf(address);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                listener.onFound(mac, new AddpDevice(address));
                            }
                        });
                    } catch (Exception noDevice) {
                        // nothing answers there
                    }
                }
                try {
                    Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onSearchComplete();
                    }
                });
            }
        }.start();
    }

    /** Digi's MAC prefix and the address's last three bytes. */
    private static String macOf(InetAddress address) {
        byte[] b = address.getAddress();
        return String.format("00:40:9D:%02X:%02X:%02X", b[b.length - 3], b[b.length - 2], b[b.length - 1]);
    }
}
