/*
 * Shared constants for the connectivity layer: an update interval, a user-facing error message,
 * service base addresses and endpoint names, return codes and messages, and the ECM connection
 * identifier strings. The class holds no state and no logic.
 */
package com.ats.etrackecmlink.directconnectcommon;

public class ETrackMobileConnectivityConstants
{
	/**
	 * Read as milliseconds, 6 × 60 × 1000 = 360000.
	 */
	public static final long TimeBetweenDDLUpdates = 360000; // (6 minutes)

	public static final String CONNECTION_ERROR_HTTP = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!"; 

	/**
	 * Both base addresses end in "/", so an endpoint name such as RESTCALL_ENDPOINT_ECM_RECEIVE
	 * can be appended with no separator added.
	 */
	public static final String REST_SERVICE_BASE_URL_PROD = "https://service-prod.example/RS/svc1.svc/";
	public static final String REST_SERVICE_BASE_URL_DEV = "https://service-dev.example/RS/svc1.svc/";
	public static final String RESTCALL_ENDPOINT_GET_GET_GPS_CERTIFIED_DATA = "GETGPSCertifiedData2";
	public static final String RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER = "Get_LastELDTransNumber";
	public static final String RESTCALL_ENDPOINT_ECM_RECEIVE = "ECMReceive";
	
	public static final String RESTCALL_JSON_RETURNCODE_UNSUCCESSFUL = "";
	public static final String RESTCALL_JSON_RETURNMSG_UNSUCCESSFUL = "Unsuccessful attempt to process!";
	/**
	 * Both error codes share the "ERR:" prefix followed by an upper-case tag.
	 */
	public static final String RESTCALL_JSON_RETURNCODE_ERR_VERSION = "ERR:VERSION";
	public static final String RESTCALL_JSON_RETURNCODE_MUST_LOGOUT = "ERR:LOGOUT";

	/**
	 * Connection IDs are display-style strings with spaces and mixed case, and both "Calamp" and
	 * "CalAmp" occur. An exact equals check matches only the case and spacing shown here.
	 */
	public static final String ECMCONNECTIONID_CYNTRX = "CyntrX";
	public static final String ECMCONNECTIONID_BLUEFIRE = "BlueFire";
	public static final String ECMCONNECTIONID_SUNTECH = "Suntech";
	public static final String ECMCONNECTIONID_CALAMP_Bluetooth = "Calamp Bluetooth";
	public static final String ECMCONNECTIONID_CALAMP_BT_AOBRD = "CalAmp BT AOBRD";
	public static final String ECMCONNECTIONID_Calamp_Serial_Cable_Auto = "Calamp Serial Cable - Auto";
	public static final String ECMCONNECTIONID_TETHERED_CALAMP_AOBRD = "Tethered CalAmp AOBRD";
	public static final String ECMCONNECTIONID_ELM327 = "ELM327";
	public static final String ECMCONNECTIONID_ELM325 = "ELM325";
	public static final String ECMCONNECTIONID_Calamp_Serial_Cable = "Calamp Serial Cable";
	public static final String ECMCONNECTIONID_GPSCertifiedData = "GPSCertifiedData";
	public static final String ECMCONNECTIONID_GENX_Bluetooth = "GENX Bluetooth";
	public static final String ECMCONNECTIONID_WVA = "WVA";

	/**
	 * A second group of identifiers. Several of them, such as the J1939 and OBDII pairs, differ
	 * only in their suffix.
	 */
	public static final String ECMCONNECTIONID_GENERIC_CALAMP = "Generic/Calamp";
	public static final String ECMCONNECTIONID_CALAMP_3030 = "Calamp 3030";
	public static final String ECMCONNECTIONID_CALAMP_4225_BT = "Calamp 4225 BT";
	public static final String ECMCONNECTIONID_CALAMP_BT_J1939 = "Calamp BT J1939";
	public static final String ECMCONNECTIONID_CALAMP_BT_OBDII = "Calamp BT OBDII";
	public static final String ECMCONNECTIONID_BAFX_J1939 = "BAFX J1939";
	public static final String ECMCONNECTIONID_BAFX_OBDII = "BAFX OBDII";
	public static final String ECMCONNECTIONID_GENX_J1939 = "GENX J1939";
	public static final String ECMCONNECTIONID_GENX_OBDII = "GENX OBDII";
	public static final String ECMCONNECTIONID_AOBRD = "AOBRD";

}
