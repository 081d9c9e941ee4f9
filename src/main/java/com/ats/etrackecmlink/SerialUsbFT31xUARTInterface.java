/*
 * Wraps the USB accessory link to the FT31x cable as byte streams. Opening the accessory gives one
 * file descriptor. A daemon read thread copies its input into a shared buffer, and ReadData and
 * ReadLine take bytes from the front of that buffer. The buffer is also the lock and the
 * wait/notify channel: the read thread notifies after each chunk, and CloseAccessory nulls the
 * streams and notifies, so a waiting ReadLine wakes and returns null. ResumeAccessory or
 * OpenAccessory must run before SendData or ReadData, which otherwise return status 1.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.ats.etrackecmlink.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The FT311/FT312 UART cable, which Android presents as a USB accessory. ResumeAccessory opens the
 * attached accessory; a read thread then fills a buffer that ReadData and ReadLine drain.
 */
public class SerialUsbFT31xUARTInterface implements StarTechCableFT31xUARTBaseDeviceInterface {

    private static final String LOG_TAG = "FT31xUARTInterface";
    /**
     * An attached accessory is accepted only when both its manufacturer and its model equal these
     * strings.
     */
    public static final String ACCESSORY_MANUFACTURER = "FTDI";
    public static final String ACCESSORY_MODEL = "FTDIUARTDemo";
    private static final byte STATUS_OK = 0;
    private static final byte STATUS_NOT_OPEN = 1;
    /**
     * The read loop pauses this long after a read that returns no bytes, instead of calling read
     * again at once.
     */
    private static final int READ_POLL_MILLIS = 50;

    protected final Context context;
    protected final SharedPreferences sharePrefSettings;
    private final UsbManager usbManager;
    /**
     * These three fields are set by OpenAccessory and nulled by CloseAccessory, and a non-null
     * inputStream is what the rest of the class takes to mean open.
     */
    private ParcelFileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private Thread readThread;
    /**
     * Holds bytes the read thread has received that no reader has consumed yet, and serves as the
     * monitor for every access to them.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public SerialUsbFT31xUARTInterface(Context context, SharedPreferences sharePrefSettings) {
        this.context = context;
        this.sharePrefSettings = sharePrefSettings;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Opens the attached FT31x accessory; 0 when it is open, 1 when none is attached. */
    public int ResumeAccessory() {
        if (inputStream != null) {
            // An already open accessory returns 0 without reopening, so calling this again does
            // not start a second read thread.
            return 0;
        }
        UsbAccessory accessory = attachedAccessory();
        if (accessory == null) {
            Log.i(LOG_TAG, "No FT31x accessory attached");
            return 1;
        }
        OpenAccessory(accessory);
        // OpenAccessory returns nothing, so success is judged by whether it managed to set
        // inputStream.
        return (inputStream == null) ? 1 : 0;
    }

    public void OpenAccessory(UsbAccessory accessory) {
        fileDescriptor = usbManager.openAccessory(accessory);
        // A null descriptor leaves all streams null and starts no read thread, and ResumeAccessory
        // then reports 1.
        if (fileDescriptor == null) {
            Log.e(LOG_TAG, "openAccessory failed for " + accessory);
            return;
        }
        // Both streams share one descriptor, so closing that descriptor in CloseAccessory closes
        // both sides.
        inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        outputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
        readThread = new Thread("FT31xRead") {
            public void run() {
                byte[] chunk = new byte[1024];
                while (!isInterrupted()) {
                    try {
                        // read blocks until bytes arrive and returns their count, which is at most
                        // 1024 per chunk.
                        int n = inputStream.read(chunk);
                        if (n > 0) {
                            synchronized (received) {
                                received.write(chunk, 0, n);
                                // Wakes any ReadLine waiting on the buffer so it can look for a
                                // newline in the new bytes.
                                received.notifyAll();
                            }
                        } else {
                            // A count of zero or -1 is not treated as the end of input; the thread
                            // sleeps and reads again.
                            Thread.sleep(READ_POLL_MILLIS);
                        }
                    } catch (IOException | InterruptedException e) {
                        // An I/O failure or an interrupt ends the thread, and bytes already
                        // buffered stay there for readers.
                        break;
                    }
                }
            }
        };
        readThread.setDaemon(true);
        readThread.start();
    }

    /** 0 when an FT31x accessory is attached, 1 otherwise. */
    public int CheckAccessory() {
        return (attachedAccessory() == null) ? 1 : 0;
    }

    /** The attached accessory when it is the FT31x cable, else null. */
    private UsbAccessory attachedAccessory() {
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        // Only the first accessory in the list is examined, and a null list yields null.
        UsbAccessory accessory = (accessories == null) ? null : accessories[0];
        // equals is called on the constants, so a null manufacturer or model gives false instead
        // of throwing.
        boolean isCable = accessory != null && ACCESSORY_MANUFACTURER.equals(accessory.getManufacturer())
                && ACCESSORY_MODEL.equals(accessory.getModel());
        return isCable ? accessory : null;
    }

    public byte SendData(int numBytes, byte[] buffer) {
        if (outputStream == null) {
            return STATUS_NOT_OPEN;
        }
        try {
            // Writes the first numBytes bytes of buffer, so numBytes must not exceed
            // buffer.length.
            outputStream.write(buffer, 0, numBytes);
            return STATUS_OK;
        } catch (IOException e) {
            Log.e(LOG_TAG, "SendData failed", e);
            return STATUS_NOT_OPEN;
        }
    }

    public byte ReadData(int numBytes, byte[] buffer, int[] numBytesRead) {
        // The count is zeroed first, so a caller sees 0 bytes read on the not-open path too.
        numBytesRead[0] = 0;
        if (inputStream == null) {
            return STATUS_NOT_OPEN;
        }
        synchronized (received) {
            byte[] all = received.toByteArray();
            // Takes up to numBytes bytes from the front and writes the rest back. For example,
            // with 10 bytes buffered and numBytes 4, bytes 0 to 3 are copied, bytes 4 to 9 stay
            // buffered, and the count is 4. An empty buffer returns OK with 0 bytes and does not
            // wait.
            int n = Math.min(numBytes, all.length);
            System.arraycopy(all, 0, buffer, 0, n);
            received.reset();
            received.write(all, n, all.length - n);
            numBytesRead[0] = n;
        }
        return STATUS_OK;
    }

    /** Waits for one line and returns it without its CR/LF; null once the accessory is closed. */
    public String ReadLine() throws Exception {
        // The monitor is held while searching, and wait releases it so the read thread can append.
        synchronized (received) {
            while (true) {
                byte[] all = received.toByteArray();
                for (int i = 0; i < all.length; i++) {
                    // Splits at the first LF. For example, a buffer holding "AB\r\nCD" returns
                    // "AB" and keeps "CD" buffered, and every CR in the line is removed, not just
                    // a trailing one.
                    if (all[i] == '\n') {
                        received.reset();
                        received.write(all, i + 1, all.length - i - 1);
                        return new String(all, 0, i, "US-ASCII").replace("\r", "");
                    }
                }
                // The closed check comes after the search, so a complete line buffered before the
                // close is still returned.
                if (inputStream == null) {
                    return null;
                }
                // The one-second timeout makes the loop recheck the buffer even when no notify
                // arrives.
                received.wait(1000);
            }
        }
    }

    /** Writes the FT31x configuration packet: baud rate (4 bytes, little-endian), data bits, stop bits, parity, flow control. */
    public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        // The baud rate goes in low byte first. For example, 9600 is 0x2580, which gives the bytes
        // 0x80, 0x25, 0x00, 0x00, followed by the four setting bytes for an 8-byte packet.
        byte[] packet = {(byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24),
                dataBits, stopBits, parity, flowControl};
        // SendData's status is not checked, so on a closed accessory nothing is sent and nothing
        // is reported.
        SendData(packet.length, packet);
    }

    public void DestroyAccessory(boolean bConfigured) {
        if (bConfigured) {
            // When configured, the cable is first written a 9600 baud, 8 data bits, 1 stop bit,
            // parity 0, flow 0 configuration, and only then closed.
            SetConfig(9600, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
        }
        CloseAccessory();
    }

    public void CloseAccessory() {
        if (readThread != null) {
            // The interrupt flag stops the read loop at its next check or ends its sleep.
            readThread.interrupt();
        }
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "CloseAccessory failed", e);
        }
        synchronized (received) {
            // The streams are nulled under the buffer's monitor, and notifyAll wakes a waiting
            // ReadLine so it sees the null and returns. With inputStream null, a later
            // ResumeAccessory opens the accessory again.
            inputStream = null;
            outputStream = null;
            fileDescriptor = null;
            received.notifyAll();
        }
    }
}
