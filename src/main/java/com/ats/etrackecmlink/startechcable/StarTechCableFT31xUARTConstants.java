/*
 * Default serial settings for the cable: 9600 baud, 8 data bits and 1 stop bit, with parity and
 * flow control both 0.
 */
package com.ats.etrackecmlink.startechcable;

public class StarTechCableFT31xUARTConstants
{
	//UART - config data
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE = 9600;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS = 8;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS = 1;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY = 0;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL = 0;
}
