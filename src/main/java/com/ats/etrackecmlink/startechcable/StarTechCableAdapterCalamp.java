/*
 * Runs one StarTechCableReadThreadMPx with fixed settings: 9600 baud, 8 data bits, 1 stop bit,
 * parity and flow control 0, plus the STX/RS/ETX receiver, single pass-through formatter and type
 * A processor codes. Start sets up location service, feeds every setting to the thread through its
 * setters and starts it. Stop disconnects location service and interrupts the thread. The class
 * redeclares inputThread, so its Start and Stop work on that field and never touch the one in
 * StarTechCableMPxAdapter.
 */
package com.ats.etrackecmlink.startechcable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.mpxmessage.MPxMessageConstants;

public class StarTechCableAdapterCalamp extends StarTechCableMPxAdapter
{
	private String LOG_TAG = "STCACalampMP1";
	//===========================================================================
	protected StarTechCableReadThreadMPx inputThread;
	//===========================================================================
	//Config ==>> STARTECH_CABLE_FT31X_UART_BAUD_RATE
	private static final int STARTECH_CABLE_FT31X_UART_BAUD_RATE = 9600;
	//Config ==>> STARTECH_CABLE_FT31X_UART_DATA_BITS
	private static final int STARTECH_CABLE_FT31X_UART_DATA_BITS = 8;
	//Config ==>> STARTECH_CABLE_FT31X_UART_STOP_BITS
	private static final int STARTECH_CABLE_FT31X_UART_STOP_BITS = 1;
	//Config ==>> STARTECH_CABLE_FT31X_UART_PARITY
	private static final int STARTECH_CABLE_FT31X_UART_PARITY = 0;
	//Config ==>> STARTECH_CABLE_FT31X_UART_FLOW_CONTROL
	private static final int STARTECH_CABLE_FT31X_UART_FLOW_CONTROL = 0;
	//Config ==>> MPX_MESSAGE_RECEIVER_TYPE
	private static final int MPX_MESSAGE_RECEIVER_TYPE = MPxMessageConstants.MPX_MESSAGE_RECEIVER_TYPE_STX_RS_ETX;
	/*
	 * 0 -> SIMPLE
	 * */
	//Config ==>> MPX_MESSAGE_FORMATTER_TYPE
	private static final int MPX_MESSAGE_FORMATTER_TYPE = MPxMessageConstants.MPX_MESSAGE_FORMATTER_TYPE_SINGLE_PASSTHRU;
	/*
	 * 100 -> SINGLE
	 * */
	//Config ==>> MPX_MESSAGE_PROCESSOR_TYPE
	private static final int MPX_MESSAGE_PROCESSOR_TYPE = MPxMessageConstants.MPX_MESSAGE_PROCESSOR_TYPE_A;
	
	//===========================================================================
	public StarTechCableAdapterCalamp(MainActivity pMainActivity, SQLiteDatabase pDataBase)
	{
		super(pMainActivity, pDataBase);
		// Sets the callingAdapter field declared in StarTechCableMPxAdapter, which this class does
		// not redeclare, to this instance.
		callingAdapter = this;
	}
	//===========================================================================
	@Override
	public boolean Start()
	{
		boolean returnValue = false;
		try
		{
			// Location service is set up before the thread exists. An exception from here or from
			// any thread setup below is printed, and Start returns false.
			LocationServiceInitialize(mainActivity);
			// Create thread object (one instance) and start it
			inputThread = new StarTechCableReadThreadMPx(this);
			// Every setter must run before start(), because run() reads these values on the new
			// thread. These literals replace the STX, ETX and RS fields held by
			// StarTechCableMPxAdapter, which this Start does not read.
			inputThread.setSTX("<");
			inputThread.setETX(">");
			inputThread.setRS("|");
			// Holds the record separator with a backslash in front, while RS keeps the bare
			// character.
			inputThread.setSplitRS("\\|");
			inputThread.setBaudRate(STARTECH_CABLE_FT31X_UART_BAUD_RATE);
			// The int constants are narrowed to byte. 8, 1 and 0 all fit, so no value changes.
			inputThread.setDataBit((byte)STARTECH_CABLE_FT31X_UART_DATA_BITS);
			inputThread.setStopBit((byte)STARTECH_CABLE_FT31X_UART_STOP_BITS);
			inputThread.setParity((byte)STARTECH_CABLE_FT31X_UART_PARITY);
			inputThread.setFlowControl((byte)STARTECH_CABLE_FT31X_UART_FLOW_CONTROL);
			inputThread.setMessageReceiverType(MPX_MESSAGE_RECEIVER_TYPE);
			inputThread.setMessageFormatterType(MPX_MESSAGE_FORMATTER_TYPE);
			inputThread.setMessageProcessorType(MPX_MESSAGE_PROCESSOR_TYPE);
			// start() runs run() on a new thread, so Start returns true once the thread is
			// launched, not once the device is open.
			inputThread.start();
			returnValue = true;
		} catch (Exception ex)
		{
			ex.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}
	//===========================================================================
	@Override
	public void Stop()
	{
		// The read thread is interrupted, so it ends and closes its accessory.
		LocationServiceDisconnect();
		if (inputThread != null)
		{
			// interrupt() only signals the thread, and Stop does not wait for it to end. Clearing
			// the field makes a repeated Stop skip the interrupt.
			inputThread.interrupt();
			inputThread = null;
		}
	}
}
