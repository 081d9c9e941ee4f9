/*
 * Abstract base that adds nothing to the receiver interface, so subclasses implement every method.
 */
package com.ats.etrackecmlink.mpxmessage;

public abstract class BaseMPxMessageReceiver  implements BaseMPxMessageReceiverInterface {
}
