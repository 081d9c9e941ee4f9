/*
 * Stand-in for the device's Wi-Fi Direct radio under Robolectric, whose own WifiP2pManager shadow
 * does not answer peer discovery: discovery succeeds and finds no peers (the WVA stand-in is
 * reached over this machine's network, not over Wi-Fi Direct). Registered in
 * robolectric.properties.
 */
package standins;

import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

@Implements(WifiP2pManager.class)
public class WifiDirectShadow extends ShadowWifiP2pManager {

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    /**
     * Always gives an empty peer list; Android's WifiP2pManager gives the peers found so far.
     */
    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(new WifiP2pDeviceList()));
        }
    }
}
