/*
 * Base read thread for the cable adapters. Its constructors copy the activity and database from
 * the adapter and take the handler from MainActivity's static field. The serial settings default
 * to 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0. run() is empty, so a thread
 * of this exact class ends as soon as it starts. StarTechCableReadThreadMPx overrides run(),
 * getUartDevice and the settings accessors with fields of its own, and uartDevice here stays null
 * unless something assigns it.
 */
package com.ats.etrackecmlink.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.BaseAdapterExecutionThread;
import com.ats.etrackecmlink.MainActivity;

public class StarTechCableReadThread extends BaseAdapterExecutionThread
{
	private static final String LOG_TAG = "STCReadThread";
	//===========================================================================
	// UART-device interface...
	protected StarTechCableFT31xUARTBaseDeviceInterface uartDevice = null;
	protected int baudRate = 9600;
	protected byte stopBit = 1;
	protected byte dataBit = 8;
	protected byte parity = 0;
	protected byte flowControl = 0;
	/**
	 * Typed as the base adapter, so only methods declared on StarTechCableAdapter or its parents
	 * can be called through it.
	 */
	protected StarTechCableAdapter callingAdapter;
	protected MainActivity mainActivity;
	protected Handler mainHandler;
	protected SQLiteDatabase dataBase;
	//===========================================================================
	public StarTechCableReadThread(StarTechCableAdapter pAdapter)
	{
		callingAdapter = pAdapter;
		// getMainActivity and getDataBase are called on the adapter. An adapter that overrides
		// them, as StarTechCableMPxAdapter does, supplies its own copies.
		mainActivity = pAdapter.getMainActivity();
		// The handler is taken from the static field on MainActivity, not from the adapter.
		mainHandler = MainActivity.mainHandler;
		dataBase = pAdapter.getDataBase();
		
	}
	//===========================================================================
	public StarTechCableReadThread(StarTechCableAdapter pAdapter, int pBaudRate, byte pDataBit, byte pStopBit, byte pParity, byte pFlowControl)
	{
		// In this constructor's parameters the data bit comes before the stop bit.
		// StarTechCableReadThreadMPx takes them in the opposite order and reorders them when it
		// calls this constructor.
		callingAdapter = pAdapter;
		mainActivity = pAdapter.getMainActivity();
		mainHandler = MainActivity.mainHandler;
		dataBase = pAdapter.getDataBase();
		baudRate = pBaudRate;
		dataBit = pDataBit;
		stopBit = pStopBit;
		parity = pParity;
		flowControl = pFlowControl;
	}
	//===========================================================================
	@Override
	public void run()
	{
	}
	//===========================================================================
	public int getBaudRate()
	{
		return baudRate;
	}
	//===========================================================================
	public void setBaudRate(int pBaudRate)
	{
		baudRate = pBaudRate;
	}
	//===========================================================================
	public byte getDataBit()
	{
		return dataBit;
	}
	//===========================================================================
	public void setDataBit(byte pDataBit)
	{
		dataBit = pDataBit;
	}
	//===========================================================================
	public byte getFlowControl()
	{
		return flowControl;
	}
	//===========================================================================
	public void setFlowControl(byte pFlowControl)
	{
		flowControl = pFlowControl;
	}
	//===========================================================================
	public byte getParity()
	{
		return parity;
	}
	//===========================================================================
	public void setParity(byte pParity)
	{
		parity = pParity;
	}
	//===========================================================================
	public byte getStopBit()
	{
		return stopBit;
	}
	//===========================================================================
	public void setStopBit(byte pStopBit)
	{
		stopBit = pStopBit;
	}
	//===========================================================================
	protected void WriteLogCat(String pString)
	{
		// Writes at debug level under this class's tag. StarTechCableReadThreadMPx overrides it to
		// use its own tag.
		Log.d(LOG_TAG, pString);
	}
	//===========================================================================
	public StarTechCableFT31xUARTBaseDeviceInterface getUartDevice()
	{
		// Returns null unless a subclass assigns this field. StarTechCableReadThreadMPx keeps its
		// device in a separate field and overrides this getter.
		return uartDevice;
	}
	//===========================================================================
}
