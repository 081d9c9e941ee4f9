/*
 * Declares what a serial device behind the cable offers. Its methods resume, open, check and close
 * the USB accessory, apply line settings, send and read bytes or text lines, and tear the device
 * down.
 */
package com.ats.etrackecmlink.startechcable;

import android.hardware.usb.UsbAccessory;

public interface StarTechCableFT31xUARTBaseDeviceInterface {
	public int ResumeAccessory();

	public void OpenAccessory(UsbAccessory accessory);

	public int CheckAccessory();

	public byte SendData(int numBytes, byte[] buffer);

	public byte ReadData(int numBytes, byte[]  buffer, int[]  numBytesRead);
	
	public void CloseAccessory();

	public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl);

	public String ReadLine() throws Exception;

	public void DestroyAccessory(boolean bConfigured);

}
