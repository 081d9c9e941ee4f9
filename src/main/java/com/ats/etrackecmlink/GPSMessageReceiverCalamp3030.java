/*
 * Decodes one message, already split into byte-array fields, into the given GPSMessageData and
 * returns true on success. Both time fields are stamped with the current UTC time.
 */
package com.ats.etrackecmlink;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.util.ArrayList;

public class GPSMessageReceiverCalamp3030 extends BaseGPSMessageReceiverMP
{
	private static final String LOG_TAG = "GPSMsgRcvrCalampOBDII";
	
	@Override
	public boolean ProcessMessageFields(ArrayList<byte[]> pMessageFields,
			GPSMessageData gpsMessageData)
	{
		boolean returnValue = true;
		
		try {

			// NOTE: Assign and Convert Single Message (charArray) to String & Assign
			gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	
			// Fields are read by position 1 through 6 and index 0 is never read. A list with fewer
			// than seven fields throws, and the catch turns that into false.
			gpsMessageData.setMessageGPSUnitID(new String (pMessageFields.get(1)));
			gpsMessageData.setMessageVIN(new String (pMessageFields.get(2)));
			gpsMessageData.setMessageVehicleSpeed(
					Double.valueOf(new String (pMessageFields.get(3))) * 0.022369399666786194);
	// NOTE: Convert Odometer from meters to miles
			gpsMessageData.setMessageOdometer(
					(Double.parseDouble( new String (pMessageFields.get(4))) * 0.0006213709712028503));
			gpsMessageData.setMessageEngineHours(
					Double.parseDouble( new String (pMessageFields.get(5)))* 0.00027777778450399637);
			gpsMessageData.setMessageEngineRPM(
					Double.parseDouble( new String (pMessageFields.get(6)))/10);
		} catch (Exception e) {
			e.printStackTrace();
			// Setters that already ran keep their values, so a false result can leave
			// gpsMessageData partly filled.
			returnValue = false;
		}
		return returnValue;
	}
}
