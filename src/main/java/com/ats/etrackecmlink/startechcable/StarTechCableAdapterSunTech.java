/*
 * Runs a StarTechCableReadThreadSunTech with fixed serial settings: 9600 baud, 8 data bits, 1 stop
 * bit, parity 0 and flow control 0. Start sets up location service, builds the thread with this
 * adapter, applies the settings and starts the thread. Stop disconnects location service and
 * interrupts the thread. The class extends StarTechCableAdapter directly, not the MPx adapter, so
 * none of the MPx adapter's fields or getters apply to it.
 */
package com.ats.etrackecmlink.startechcable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.mpxmessage.MPxMessageConstants;

public class StarTechCableAdapterSunTech extends StarTechCableAdapter
{
	private String LOG_TAG = "STCASunTech";
	//===========================================================================
	protected StarTechCableReadThreadSunTech inputThread;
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
	private static final int MPX_MESSAGE_RECEIVER_TYPE = MPxMessageConstants.MPX_MESSAGE_RECEIVER_TYPE_SUNTECH;
	//Config ==>> MPX_MESSAGE_FORMATTER_TYPE
	private static final int MPX_MESSAGE_FORMATTER_TYPE = MPxMessageConstants.MPX_MESSAGE_FORMATTER_TYPE_SUNTECH;
	//Config ==>> MPX_MESSAGE_PROCESSOR_TYPE
	private static final int MPX_MESSAGE_PROCESSOR_TYPE = MPxMessageConstants.MPX_MESSAGE_PROCESSOR_TYPE_SUNTECH;
	//===========================================================================
	protected StarTechCableAdapter callingAdapter = this;
	//===========================================================================
	public StarTechCableAdapterSunTech(MainActivity pMainActivity, SQLiteDatabase pDataBase)
	{
		super(pMainActivity, pDataBase);
	}
	//===========================================================================
	public boolean Start()
	{
		boolean returnValue = false;
		try
		{
			// Location service is initialized first. An exception here or during thread setup is
			// printed, and Start reports false.
			LocationServiceInitialize(mainActivity);
			//Create thread object (one instance) and start it
			inputThread = new StarTechCableReadThreadSunTech(callingAdapter);
			// The settings are applied before start(), so they are in place before the thread
			// begins running.
			inputThread.setBaudRate(STARTECH_CABLE_FT31X_UART_BAUD_RATE);
			inputThread.setDataBit((byte)STARTECH_CABLE_FT31X_UART_DATA_BITS);
			inputThread.setStopBit((byte)STARTECH_CABLE_FT31X_UART_STOP_BITS);
			inputThread.setParity((byte)STARTECH_CABLE_FT31X_UART_PARITY);
			inputThread.setFlowControl((byte)STARTECH_CABLE_FT31X_UART_FLOW_CONTROL);
			// Returns true as soon as the thread is launched, without waiting for it to reach the
			// device.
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
	public void Stop()
	{
		// The read thread is interrupted, so it ends and closes its accessory.
		LocationServiceDisconnect();
		if (inputThread != null)
		{
			// Stop returns without waiting for the thread to finish. The null check and clearing
			// make a second Stop skip the interrupt.
			inputThread.interrupt();
			inputThread = null;
		}
	}
}
