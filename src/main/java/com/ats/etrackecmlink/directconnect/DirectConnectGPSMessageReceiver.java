package com.ats.etrackecmlink.directconnect;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds STX...ETX framed messages one byte at a time and splits them on the RS delimiter. The
 * marker characters must be set through their setters before bytes are fed in, because the byte
 * fields start at 0.
 */
public class DirectConnectGPSMessageReceiver {

    private boolean filterSpuriousBytes = true; // set to true to ignore spurious 0x01 0x00 bytes in input data.

    private char charSTX; // Start of message marker
    private char charETX; // End of message marker
    private char charRS; // Message field delimiter

    private byte byteSTX; // STX character converted to byte
    private byte byteETX; // ETX character converted to byte
    private byte byteRS; // RS character converted to byte

    private byte inputByte;
    private boolean filterOn = false;
    private boolean foundSTX = false;
    private boolean foundETX = false;
    private boolean messageFormatValid = false;
    private boolean messageReceived = false;  // true when complete message in basic valid format received

    private byte[] inputBytes;
    private byte[] messageBytes;

    private List<String> messageDataList;

    private int totalFieldCount = 0;

    private ArrayList<byte[]> messageFields;

    private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();


    /**
     * Feed one byte. messageReceived and messageFormatValid are cleared on every call, so a caller
     * must check them right after the byte that carries ETX.
     */
    public void ProcessInputByte(byte pInputByte)
    {
        boolean continueProcess = false;

        inputByte = pInputByte;
        messageFormatValid = false;
        messageReceived = false;

        // Optionally Ignore spurious 0x01 0x00 byte sequences that are sometimes received
        if (foundSTX) {
            if (filterSpuriousBytes) {
                if (filterOn) {
                    /* filterOn is to ignore spurious 0x01 and 0x00 bytes sequence flags */
                    filterOn = false;
                }
                else {
                    // With filtering on, a 0x01 causes the byte after it to be dropped, whatever
                    // its value. Every 0x00 is dropped too, so a marker set to 0x00 or 0x01 can
                    // never match.
                    if (inputByte == 0x01) {
                        filterOn = true;
                    } else if (inputByte == 0x00) {
                        // 0x00 bytes are skipped
                    }
                    else {
                        continueProcess = true;
                    }
                }
            }
            else {
                continueProcess = true;
            }
        }
        else {
            if (filterSpuriousBytes) {
                if (filterOn) {
                    /* filterOn is to ignore spurious 0x01 and 0x00 bytes sequence flags */
                    filterOn = false;
                }
                else {
                    if (inputByte == 0x01) {
                        filterOn = true;
                    } else if (inputByte == 0x00) {
                        // 0x00 bytes are skipped
                    }
                    else {
                        continueProcess = true;
                    }
                }
            }
            else {
                continueProcess = true;
            }
        }

        if (continueProcess) {
            if (foundSTX) {
                // Already found the STX marker (start of message) so collect non-STX bytes here
                outputStream.write(inputByte);
                messageBytes = outputStream.toByteArray();

                if (inputByte == byteETX) {
                    foundSTX = false;
                    foundETX = true;
                    messageFormatValid = VerifyMessageFormat(messageBytes);
                    messageReceived = messageFormatValid;
                }

            } else {
                if (inputByte == byteSTX) {
                    foundSTX = true;
                    foundETX = false;
                    totalFieldCount = 0;
                    outputStream = new ByteArrayOutputStream();
                    outputStream.write(inputByte);
                    messageBytes = outputStream.toByteArray();
                } else {
                    // Hmm something wrong, received data somehow before STX
                    outputStream.write(inputByte);
                    messageBytes = outputStream.toByteArray();
                }
            }
        }
    }

    /**
     * Checks the fields array rather than its parameter; the two are the same array whenever this
     * is called from ProcessInputByte.
     */
    private boolean VerifyMessageFormat(byte[] pMessageBytes) {
        boolean myReturn = false;

        if (messageBytes[0] == byteSTX) {
            if (messageBytes[messageBytes.length - 1] == byteETX) {
                messageFields = SplitMessageFields(messageBytes, byteRS);
                myReturn = true;
            }
        }

        return myReturn;
    }

    /**
     * Skips index 0, the STX byte. Example: STX 'a' RS 'b' ETX gives fields "a" and "b" and adds 2
     * to totalFieldCount. Empty fields are kept as zero-length arrays.
     */
    private ArrayList<byte[]> SplitMessageFields(byte[] pBytes, byte pSplitOn) {
        ArrayList<byte[]> myReturn = new ArrayList<byte[]>();

        byte myByte;
        byte[] myBytes = new byte[0];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (int myIndex = 1; myIndex < pBytes.length; myIndex++) {
            myByte = pBytes[myIndex];

            // Within the message field datastream, add all bytes that are not delimiters
            if ((myByte & 0xFF) != (byteRS & 0xFF) && (myByte & 0xFF) != (byteETX & 0xFF)) {
                // received non-field delimiter so add to field data
                outputStream.write(myByte);
                myBytes = outputStream.toByteArray();
            }
            else {
                // received a field delimiter or the end marker
                // store the field collected so far and start a new one
                myReturn.add(myBytes);
                outputStream = new ByteArrayOutputStream();
                myBytes = new byte[0];
                totalFieldCount++;
                if ((myByte & 0xFF) == (byteETX & 0xFF)) {
                    return myReturn;
                }
            }
        }
        return myReturn;
    }

    public boolean isFilterSpuriousBytes() {
        return filterSpuriousBytes;
    }

    public void setFilterSpuriousBytes(boolean filterSpuriousBytes) {
        this.filterSpuriousBytes = filterSpuriousBytes;
    }

    public boolean isMessageReceived() {
        return messageReceived;
    }

    public void setMessageReceived(boolean messageReceived) {
        this.messageReceived = messageReceived;
    }

    public char getCharSTX() {
        return charSTX;
    }

    public void setCharSTX(char charSTX) {
        this.charSTX = charSTX;
        byteSTX = (byte) this.charSTX;
    }

    public char getCharETX() {
        return charETX;
    }

    public void setCharETX(char charETX) {
        this.charETX = charETX;
        byteETX = (byte) this.charETX;
    }

    public char getCharRS() {
        return charRS;
    }

    public void setCharRS(char charRS) {
        this.charRS = charRS;
        byteRS = (byte) this.charRS;
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }

    public boolean isMessageFormatValid() {
        return messageFormatValid;
    }

    public int getTotalFieldCount() {
        return totalFieldCount;
    }

    public ArrayList<byte[]> getMessageFields() {
        return messageFields;
    }
}
