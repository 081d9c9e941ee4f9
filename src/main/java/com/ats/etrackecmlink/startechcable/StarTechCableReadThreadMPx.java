/*
 * Reads framed messages from the cable on its own thread and passes them through a receiver, a
 * formatter and a processor chosen by type codes. Before start(), the adapter sets the delimiters,
 * serial settings and type codes through setters. run() then builds the chosen components, each
 * given this thread, opens the USB device and applies the serial settings. It calls the receiver's
 * receive() and closes the device once receive() returns. The settings and several shared
 * references are redeclared here, hiding the base-class fields, so the overridden getters and
 * setters read and write only this class's copies.
 */
package com.ats.etrackecmlink.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.GPSMessageData;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.mpxmessage.BaseMPxMessageFormatter;
import com.ats.etrackecmlink.mpxmessage.BaseMPxMessageProcessor;
import com.ats.etrackecmlink.mpxmessage.BaseMPxMessageReceiver;
import com.ats.etrackecmlink.mpxmessage.MPxMessageConstants;
import com.ats.etrackecmlink.mpxmessage.MPxMessageFormatterSinglePassThru;
import com.ats.etrackecmlink.mpxmessage.MPxMessageProcessorFA;
import com.ats.etrackecmlink.mpxmessage.MPxReceiverSimple;

public class StarTechCableReadThreadMPx extends StarTechCableReadThread
{
	//===========================================================================
	// UART-device interface...
	public StarTechCableFT31xUARTBaseDeviceInterface uartDevice = null;
	/**
	 * Private copies that hide the base class's settings. The overridden setters write these, and
	 * run() passes these to SetConfig.
	 */
	private int baudRate = 9600;
	private byte dataBit = 8;
	private byte stopBit = 1;
	private byte parity = 0;
	private byte flowControl = 0;
	/**
	 * Empty until set. Both adapters that create this thread call all four delimiter setters
	 * before start().
	 */
	protected String STX = "";
	protected String ETX = "";
	protected String RS = "";
	protected String splitRS = "";
	protected StarTechCableMPxAdapter callingAdapter;
	protected MainActivity mainActivity;
	/**
	 * run() builds these from the type codes. A code that matches no branch leaves its field null.
	 */
	protected BaseMPxMessageReceiver baseMPxMessageReceiver;
	protected BaseMPxMessageFormatter baseMPxMessageFormatter;
	protected BaseMPxMessageProcessor baseMPxMessageProcessor;
	/**
	 * run() compares these against MPxMessageConstants. They are 0 until their setters are called.
	 */
	protected int messageReceiverType;
	protected int messageFormatterType;
	protected int messageProcessorType;
	protected SQLiteDatabase dataBase;
	protected Handler mainHandler;
	protected GPSMessageData gpsMessageData;
	
	private static final String LOG_TAG = "SCMPxReadThread";

	
	
	//============================================================================================
	public StarTechCableReadThreadMPx(StarTechCableMPxAdapter pAdapter)
	{
		// The base constructor fills the base class's copies of these fields. The lines below fill
		// this class's hiding copies from the same adapter.
		super(pAdapter);
		callingAdapter = pAdapter;
		mainActivity = callingAdapter.getMainActivity();
		dataBase = callingAdapter.getDataBase();
		// The handler comes from the adapter's getter here, while the base constructor read
		// MainActivity's static field directly. StarTechCableMPxAdapter returns the value it
		// copied from that field unless setMainHandler replaced it.
		mainHandler = callingAdapter.getMainHandler();
	}
	//===========================================================================
	public StarTechCableReadThreadMPx(StarTechCableMPxAdapter pAdapter, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl)
	{
		// The parameters arrive stop bit before data bit, and the base constructor receives them
		// as data bit then stop bit. As a result, the base copies and this class's copies hold the
		// same values.
		super(pAdapter, pBaudRate, pDataBit, pStopBit, pParity, pFlowControl);
		callingAdapter = pAdapter;
		mainActivity = callingAdapter.getMainActivity();
		dataBase = callingAdapter.getDataBase();
		mainHandler = callingAdapter.getMainHandler();
		baudRate = pBaudRate;
		stopBit = pStopBit;
		dataBit = pDataBit;
		parity = pParity;
		flowControl = pFlowControl;
	}
	//============================================================================================
	@Override
	public void run()
	{
		// Naming and priority apply to the thread executing run(), since currentThread() is this
		// thread at that point.
		Thread.currentThread().setName("STCReadThreadMPx");
		Thread.currentThread().setPriority(MIN_PRIORITY);
		// 0 -> simple receiver, 100 -> pass-through formatter, 200 -> FA processor
		if (messageReceiverType == MPxMessageConstants.MPX_MESSAGE_RECEIVER_TYPE_STX_RS_ETX)
		{
			// Each component receives this thread as its argument. The public getters below expose
			// the device, the delimiters and the other components to it.
			baseMPxMessageReceiver = new MPxReceiverSimple(this);
		}
		if (messageFormatterType == MPxMessageConstants.MPX_MESSAGE_FORMATTER_TYPE_SINGLE_PASSTHRU)
		{
			baseMPxMessageFormatter = new MPxMessageFormatterSinglePassThru(this);
		}
		if (messageProcessorType == MPxMessageConstants.MPX_MESSAGE_PROCESSOR_TYPE_A)
		{
			baseMPxMessageProcessor = new MPxMessageProcessorFA(this);
		}
		// The device is created on the reading thread, after the components, and stored in this
		// class's field, which getUartDevice returns.
		uartDevice = new StarTechCableFT31xUARTDeviceOLD(mainActivity,null);
		// ResumeAccessory and SetConfig both run before the receiver is initialized, so the device
		// is prepared before any reading starts.
		uartDevice.ResumeAccessory();
		// Uses this class's private settings, which the adapter filled through the overridden
		// setters before start().
		uartDevice.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
		// initialize() must come before receive(), and both run only after the device is
		// configured.
		baseMPxMessageReceiver.initialize();
		// receive() is expected to loop on this thread; when it returns (interrupted by Stop), the
		// accessory is closed and the thread stops.
		baseMPxMessageReceiver.receive();
		uartDevice.CloseAccessory();
	}
	//============================================================================================
	@Override
	public StarTechCableFT31xUARTBaseDeviceInterface getUartDevice()
	{
		// The base class's field stays null for this class, so this override returns the device
		// built in run(). It returns null until run() reaches that step.
		return uartDevice;
	}
	//============================================================================================
	public StarTechCableMPxAdapter getCallingAdapter()
	{
		// Typed as the MPx adapter. The base class's field holds the same object under the base
		// adapter type.
		return callingAdapter;
	}
	//============================================================================================
	public void setCallingAdapter(StarTechCableMPxAdapter pCallingAdapter)
	{
		// Replaces only this class's field. The base class's callingAdapter keeps the adapter
		// passed to the constructor.
		callingAdapter = pCallingAdapter;
	}
	//============================================================================================
	public MainActivity getMainActivity()
	{
		return mainActivity;
	}
	//============================================================================================
	public void setMainActivity(MainActivity pMainActivity)
	{
		// Changes only this class's copy. The base class's mainActivity keeps the value read in
		// the constructor.
		mainActivity = pMainActivity;
	}
	//============================================================================================
	public BaseMPxMessageFormatter getBaseMPxMessageFormatter()
	{
		return baseMPxMessageFormatter;
	}
	//============================================================================================
	public void setBaseMPxMessageFormatter(BaseMPxMessageFormatter pMessageFormatter)
	{
		// A value set before start() is overwritten in run() when the formatter type code matches.
		// A value set afterwards replaces what later lookups through the getter return.
		baseMPxMessageFormatter = pMessageFormatter;
	}
	//============================================================================================
	public BaseMPxMessageProcessor getBaseMPxMessageProcessor()
	{
		return baseMPxMessageProcessor;
	}
	//============================================================================================
	public void setBaseMPxMessageProcessor(BaseMPxMessageProcessor pMessageProcessor)
	{
		baseMPxMessageProcessor = pMessageProcessor;
	}
	//============================================================================================
	public BaseMPxMessageReceiver getBaseMPxMessageReceiver()
	{
		return baseMPxMessageReceiver;
	}
	//============================================================================================
	public void setBaseMPxMessageReceiver(BaseMPxMessageReceiver pMessageReceiver)
	{
		baseMPxMessageReceiver = pMessageReceiver;
	}
	//============================================================================================
	@Override
	public int getBaudRate()
	{
		return baudRate;
	}
	//===========================================================================
	@Override
	public void setBaudRate(int pBaudRate)
	{
		// This and the other overridden settings setters write only the private copies, leaving
		// the base class's fields at their defaults or constructor values.
		baudRate = pBaudRate;
	}
	//===========================================================================
	@Override
	public byte getDataBit()
	{
		return dataBit;
	}
	//===========================================================================
	@Override
	public void setDataBit(byte pDataBit)
	{
		dataBit = pDataBit;
	}
	//===========================================================================
	@Override
	public byte getFlowControl()
	{
		return flowControl;
	}
	//===========================================================================
	@Override
	public void setFlowControl(byte pFlowControl)
	{
		flowControl = pFlowControl;
	}
	//===========================================================================
	@Override
	public byte getParity()
	{
		return parity;
	}
	//===========================================================================
	@Override
	public void setParity(byte pParity)
	{
		parity = pParity;
	}
	//===========================================================================
	@Override
	public byte getStopBit()
	{
		return stopBit;
	}
	//===========================================================================
	@Override
	public void setStopBit(byte pStopBit)
	{
		stopBit = pStopBit;
	}
	//===========================================================================
	@Override
	protected void WriteLogCat(String pString)
	{
		// Logs under this class's tag instead of the base one.
		Log.d(LOG_TAG, pString);
	}
	public String getSTX()
	{
		return STX;
	}
	public void setSTX(String pSTX)
	{
		// Delimiter setters change only this thread's values, not the adapter's fields.
		STX = pSTX;
	}
	public String getRS()
	{
		return RS;
	}
	public void setRS(String pRS)
	{
		RS = pRS;
	}
	public String getETX()
	{
		return ETX;
	}
	public void setETX(String pETX)
	{
		ETX = pETX;
	}
	public int getMessageFormatterType()
	{
		return messageFormatterType;
	}
	public void setMessageFormatterType(int pMessageFormatterType)
	{
		// run() reads the code once, when it picks the formatter, so a change after start() does
		// not alter that choice.
		messageFormatterType = pMessageFormatterType;
	}
	public int getMessageProcessorType()
	{
		return messageProcessorType;
	}
	public void setMessageProcessorType(int pMessageProcessorType)
	{
		// Same rule as the formatter code: run() reads it once when it picks the processor.
		messageProcessorType = pMessageProcessorType;
	}
	public int getMessageReceiverType()
	{
		return messageReceiverType;
	}
	public void setMessageReceiverType(int pMessageReceiverType)
	{
		messageReceiverType = pMessageReceiverType;
	}
	//============================================================================================
	public String getSplitRS()
	{
		return splitRS;
	}
	//============================================================================================
	public void setSplitRS(String pSplitRS)
	{
		// Stored exactly as given. Nothing here derives it from RS or checks that the two agree.
		splitRS = pSplitRS;
	}
	//============================================================================================
	
}
