/*
 * Base of the Bluetooth device stand-ins: pairs a device under the given name, with the serial
 * port service UUID, through Robolectric's Bluetooth shadows, and serves each RFCOMM connection
 * the app makes (Robolectric's socket pipes) until the link drops; the next connect then gets a
 * new socket, as a real radio link would.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class BluetoothStandIn extends Thread {
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    protected final Feed feed;
    protected final BluetoothDevice device;
    private volatile BluetoothSocket socket;

    protected BluetoothStandIn(String name, String address, Feed feed) {
        super("StandIn " + name);
        this.feed = feed;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(SERIAL_PORT)});
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true) {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                while (!socket.isConnected()) {
                    Thread.sleep(20);
                }
                try {
                    serve(patient(shadowOf(socket).getOutputStreamSink()), patient(shadowOf(socket).getInputStreamFeeder()));
                } catch (IOException linkDropped) {
                    ShadowBluetoothDevice.reset();
                }
            }
        } catch (InterruptedException | IOException e) {
            // the stand-in is switched off
        }
    }

    /**
     * Robolectric's socket is a pair of pipes, which fail while the app's thread that last used
     * the other end has ended (the app reads through short-lived threads), and a read never sees
     * the app close its socket; the link itself is up as long as the socket is connected, so reads
     * poll, and a failed read or write is tried again while the link is up.
     */
    private InputStream patient(InputStream in) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                while (true) {
                    try {
                        if (in.available() > 0) {
                            return in.read();
                        }
                    } catch (IOException e) {
                        // the app's writing thread has ended; the link may still be up
                    }
                    waitOnLink();
                }
            }
        };
    }

    private OutputStream patient(OutputStream out) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                while (true) {
                    try {
                        out.write(b);
                        return;
                    } catch (IOException e) {
                        waitOnLink();
                    }
                }
            }

            @Override
            public void flush() throws IOException {
                out.flush();
            }
        };
    }

    private void waitOnLink() throws IOException {
        checkLink();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Fails once the app has closed its end of the link. */
    protected void checkLink() throws IOException {
        if (!socket.isConnected()) {
            throw new IOException("link dropped");
        }
    }

    /** Talks to the app over one connection: reads what it sends, writes what the device sends. */
    protected abstract void serve(InputStream fromApp, OutputStream toApp) throws IOException, InterruptedException;

    /** Reads one command the app sends, up to its CR. */
    protected static String readCommand(InputStream fromApp) throws IOException {
        StringBuilder command = new StringBuilder();
        for (int c; (c = fromApp.read()) != '\r'; ) {
            if (c < 0) {
                throw new IOException("link dropped");
            }
            if (c != '\n') {
                command.append((char) c);
            }
        }
        return command.toString().trim();
    }
}
