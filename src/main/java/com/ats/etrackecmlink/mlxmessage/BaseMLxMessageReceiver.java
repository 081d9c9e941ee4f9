/*
 * Abstract base that adds nothing to the receiver interface, so subclasses implement every method.
 */
package com.ats.etrackecmlink.mlxmessage;

public abstract class BaseMLxMessageReceiver  implements BaseMLxMessageReceiverInterface {
}
