/*
 * Base adapter for the cable. The constructor stores the activity and database in inherited
 * fields, and FindDevice returns an empty string. The subclasses below add Start and Stop, each of
 * which drives its own read thread.
 */
package com.ats.etrackecmlink.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackecmlink.BaseDeviceAdapter;
import com.ats.etrackecmlink.MainActivity;

public class StarTechCableAdapter extends BaseDeviceAdapter
{
	private String LOG_TAG = "STCAdapter";
	protected Handler mainHandler;
	//===========================================================================
	public StarTechCableAdapter(MainActivity pMainActivity, SQLiteDatabase pDataBase)
	{
		mainActivity = pMainActivity;
		dataBase = pDataBase; 
	}
	//===========================================================================
	public String FindDevice()
	{
		return "";
	}
	//===========================================================================
}
