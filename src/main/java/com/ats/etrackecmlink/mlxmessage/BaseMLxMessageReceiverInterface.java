package com.ats.etrackecmlink.mlxmessage;

/**
 * Contract for a receiver that reads from the link and reports when a whole message has arrived.
 */
public interface BaseMLxMessageReceiverInterface {

    /**
      * initialize is some functionality that must go in the constructor but is in it's own method.
      */
    void initialize();

    /**
     * Blocks reading input and returns a string when the read loop ends.
     */
    String receive();

    /** processInputLine
     * This is just one possible strategy to process data read
     * .
     * Set fields for a particular message implementation before calling this method
     * @param inputLine
     */
    void processInputLine(String inputLine);

    /**
     * Tells the caller whether the last processed input completed a message.
     */
    boolean isMessageReceived();
}
