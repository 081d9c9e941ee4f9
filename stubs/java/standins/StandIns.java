/*
 * Starts the stand-ins a run needs: the servers the app calls, and the device stand-in that the
 * chosen ECMConnectionID talks to, fed from a feed file of stubs/feeds/.
 */
package standins;

import com.ats.etrackecmlink.MainActivity;

public final class StandIns {
    private StandIns() {
    }

    public static void startServers() throws Exception {
        RestService.start();
        FtpHost.start();
    }

    /** Attaches (pairs, plugs in, or powers on) the device the ECMConnectionID reads from. */
    public static void attachDevice(String ecm, String feed) throws Exception {
    }

    /** The driver's part once the app runs, where the ID asks for one. */
    public static void whileRunning(String ecm, MainActivity activity) {
    }
}
