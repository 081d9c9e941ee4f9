/*
 * Configurable base for adapters that read MPx messages over the cable. It holds the serial
 * settings, the frame delimiters and three message type codes, and Start copies all of them into a
 * new StarTechCableReadThreadMPx before starting it. The setters change only the stored values. A
 * thread that is already running keeps its own copies, so changes take effect at the next Start.
 * The thread's constructor reads the activity, database and handler back through this adapter's
 * getters, and that is why getMainActivity and getDataBase are overridden to return this class's
 * fields. Stop disconnects location service and interrupts the thread.
 */
package com.ats.etrackecmlink.startechcable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackecmlink.MainActivity;

public class StarTechCableMPxAdapter extends StarTechCableAdapter
{
	/**
	 * These fields hide the inherited database and activity. The constructors set both the
	 * inherited copies, through super, and these ones.
	 */
	protected SQLiteDatabase dataBase;
	protected MainActivity mainActivity;
	protected StarTechCableReadThreadMPx inputThread;
	/**
	 * This class's constructors leave it unset. StarTechCableAdapterCalamp sets it to itself.
	 */
	protected StarTechCableMPxAdapter callingAdapter;
	protected Context callingContext;
	/**
	 * Serial defaults. The second constructor or the setters replace them, and they reach the
	 * device only through Start.
	 */
	protected int baudRate = 9600;
	protected byte dataBits = 8;
	protected byte stopBits = 1;
	protected byte parity = 0;
	protected byte flowControl = 0;
	/**
	 * Frame delimiters handed to the read thread. splitRS is a separate string and is not derived
	 * from RS, so setRS leaves splitRS as it was, and this class has no setter for splitRS.
	 */
	protected String STX = "<";
	protected String ETX = ">";
	protected String RS = "|";
	protected String splitRS = "\\!";
	/**
	 * This class has no setters for these codes. They stay 0, and Start passes 0, unless a
	 * subclass assigns them.
	 */
	protected int messageReceiverType;
	protected int messageFormatterType;
	protected int messageProcessorType;
	
	protected Handler mainHandler;
	protected Context baseContext;
    private static final String LOG_TAG = "BaseSCDeviceMPxAdptr";
	//===========================================================================
	public StarTechCableMPxAdapter(MainActivity pMainActivity, SQLiteDatabase pDataBase)
	{
		super(pMainActivity, pDataBase);
		// This class keeps its own copies of these fields
		mainActivity = pMainActivity;
		dataBase = pDataBase;
		callingContext = pMainActivity;
		// The handler comes from MainActivity's static field, not from the activity instance
		// passed in.
		mainHandler = MainActivity.mainHandler;
		// This line must come after the mainActivity assignment, because it calls through that
		// field.
		baseContext = mainActivity.getBaseContext();
	}
	//===========================================================================
	public StarTechCableMPxAdapter(MainActivity pMainActivity, SQLiteDatabase pDataBase, int pBaudRate, byte pDataBits, byte pStopBits, byte pParity, byte pFlowControl )
	{
		super(pMainActivity, pDataBase);
		// This class keeps its own copies of these fields
		mainActivity = pMainActivity;
		dataBase = pDataBase;
		callingContext = pMainActivity;
		mainHandler = MainActivity.mainHandler;
		baseContext = mainActivity.getBaseContext();
		// Replaces the field defaults. The thread receives these values only when Start runs.
		baudRate = pBaudRate;
		dataBits = pDataBits;
		stopBits = pStopBits;
		parity = pParity;
		flowControl = pFlowControl;
	}
	//===========================================================================
	@Override
	public String FindDevice()
	{
		// Returns an empty string, the same result as the base class.
		return "";
	}
	//===========================================================================
	public boolean Start()
	{
		boolean returnValue = false;
		try
		{
			// Location service is set up before the thread. Any exception from here on is printed,
			// and Start reports false.
			LocationServiceInitialize(mainActivity);
			// Create thread object (one instance) and start it
			inputThread = new StarTechCableReadThreadMPx(this);
			// All setter calls must precede start(), because run() on the new thread uses these
			// values when it begins.
			inputThread.setSTX(STX);
			inputThread.setETX(ETX);
			inputThread.setRS(RS);
			inputThread.setSplitRS(splitRS);
			
			inputThread.setBaudRate(baudRate);
			inputThread.setDataBit(dataBits);
			inputThread.setStopBit(stopBits);
			inputThread.setParity(parity);
			inputThread.setFlowControl(flowControl);
			
			inputThread.setMessageReceiverType(messageReceiverType);
			inputThread.setMessageFormatterType(messageFormatterType);
			inputThread.setMessageProcessorType(messageProcessorType);
			
			// Returns true once the thread is launched, not when the device is open or a message
			// has arrived.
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
			// interrupt() only signals the thread and Stop returns at once. The field is cleared
			// so a second Stop skips the interrupt.
			inputThread.interrupt();
			inputThread = null;
		}
	}
	//===========================================================================
	public int getBaudRate()
	{
		return baudRate;
	}
	//===========================================================================
	public void setBaudRate(int pBaudRate)
	{
		// Affects only the next Start. A thread already running keeps the value it was given.
		baudRate = pBaudRate;
	}
	//===========================================================================
	public byte getDataBits()
	{
		return dataBits;
	}
	//===========================================================================
	public void setDataBits(byte pDataBits)
	{
		dataBits = pDataBits;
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
	public byte getStopBits()
	{
		return stopBits;
	}
	//===========================================================================
	public void setStopBits(byte pStopBits)
	{
		stopBits = pStopBits;
	}
	//===========================================================================
	public String getSTX()
	{
		return STX;
	}
	//===========================================================================
	public void setSTX(String pSTX)
	{
		// Like the serial setters, this takes effect only when the next Start hands it to a new
		// thread.
		STX = pSTX;
	}
	//===========================================================================
	public String getRS()
	{
		return RS;
	}
	//===========================================================================
	public void setRS(String pRS)
	{
		RS = pRS;
	}
	//===========================================================================
	public String getETX()
	{
		return ETX;
	}
	//===========================================================================
	public void setETX(String pETX)
	{
		ETX = pETX;
	}
	//===========================================================================
	@Override
	public SQLiteDatabase getDataBase()
	{
		// Returns this class's copy, which the read thread's constructor reads through this
		// override.
		return dataBase;
	}
	//===========================================================================
	public void setDataBase(SQLiteDatabase pDataBase)
	{
		// Changes only this class's copy. The inherited field set through super stays as it was,
		// and a running thread keeps the database it read when it was built.
		dataBase = pDataBase;
	}
	//===========================================================================
	@Override
	public MainActivity getMainActivity()
	{
		return mainActivity;
	}
	//===========================================================================
	public void setMainActivity(MainActivity pMainActivity)
	{
		// Changes only this class's copy. A thread already built keeps the activity it read in its
		// constructor.
		mainActivity = pMainActivity;
	}
	//===========================================================================
	public Handler getMainHandler()
	{
		return mainHandler;
	}
	//===========================================================================
	public void setMainHandler(Handler pMainHandler)
	{
		// Replaces the handler the next read thread receives, because the thread copies it through
		// getMainHandler when it is built.
		mainHandler = pMainHandler;
	}
	//===========================================================================
	
}
