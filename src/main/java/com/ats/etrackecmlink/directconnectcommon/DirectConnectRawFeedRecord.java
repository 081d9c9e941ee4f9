/*
 * Holds an ID, a creation-time string and a list of raw byte-array fields, with plain accessors.
 */
package com.ats.etrackecmlink.directconnectcommon;

import java.util.ArrayList;

public class DirectConnectRawFeedRecord
{
	private int ID;
	private String DateTimeCreatedIsoUTC		= "";
	/**
	 * Null until setRawFields is called. The getter returns the stored list itself, not a copy.
	 */
	private ArrayList<byte[]> RawFields;
	
	public int getID()
	{
		return ID;
	}
	public void setID(int ID)
	{
		this.ID = ID;
	}
	public String getDateTimeCreatedIsoUTC()
	{
		return DateTimeCreatedIsoUTC;
	}
	public void setDateTimeCreatedIsoUTC(String dateTimeCreatedIsoUTC)
	{
		DateTimeCreatedIsoUTC = dateTimeCreatedIsoUTC;
	}
	public ArrayList<byte[]> getRawFields()
	{
		return RawFields;
	}
	public void setRawFields(ArrayList<byte[]> rawFields)
	{
		RawFields = rawFields;
	}

	
}
