package com.ats.etrackecmlink.directconnectcommon;

import android.content.IntentFilter;
import android.net.Uri;

import com.ats.etrackecmlink.directconnect.DirectConnectMessageContentProvider;

public class DirectConnectCommon 
{
	/**
	 * Integer codes 1 through 21, one per operation, and each value is distinct. A new operation
	 * needs an unused number, since two equal codes could not be told apart wherever they are
	 * compared.
	 */
	public static final int TYPE_READ_ALL_RAWFEED_AS_ARRAY = 1;
	public static final int TYPE_READ_ALL_RAWFEED_AS_CURSOR = 2;
	public static final int TYPE_READ_NEXT_RAWFEED_AS_ARRAY = 3;
	public static final int TYPE_READ_NEXT_RAWFEED_AS_CURSOR = 4;

	public static final int TYPE_READ_ALL_HOSFEED_AS_ARRAY = 5;
	public static final int TYPE_READ_ALL_HOSFEED_AS_CURSOR = 6;
	public static final int TYPE_READ_NEXT_HOSFEED_AS_ARRAY = 7;
	public static final int TYPE_READ_NEXT_HOSFEED_AS_CURSOR = 8;

	public static final int TYPE_READ_LAST_ID = 9;
	public static final int TYPE_READ_CONNECTION = 10;


	public static final int TYPE_UPDATE_ATSCONTROL = 11;
	public static final int TYPE_GET_ELDNUMBER_AS_CURSOR = 12;

	public static final int TYPE_READ_ALL_ATSCONTROL_AS_CURSOR = 13;

	public static final int TYPE_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = 14;
	public static final int TYPE_READ_ALL_ECMDATA_AS_CURSOR = 15;
	public static final int TYPE_INSERT_REST_CALL_LOG = 16;

	public static final int TYPE_GET_DASHBOARD = 17;
	public static final int TYPE_UPDATE_DASHBOARD = 18;

	public static final int TYPE_BRING_TO_TOP = 19;
	public static final int TYPE_OUT_OF_VEHICLE = 20;
	public static final int TYPE_SEND_APP_RECONNECT = 21;


	/**
	 * Path segments appended after the authority to form the content URIs below. A URI reaches a
	 * given handler only if this text matches exactly, character for character.
	 */
	public static final String PATH_READ_ALL_RAWFEED_AS_ARRAY = "read_all_rawfeed_as_array";
	public static final String PATH_READ_ALL_RAWFEED_AS_CURSOR = "read_all_rawfeed_as_cursor";
	public static final String PATH_READ_NEXT_RAWFEED_AS_ARRAY = "read_next_rawfeed_as_array";
	public static final String PATH_READ_NEXT_RAWFEED_AS_CURSOR= "read_next_rawfeed_as_cursor";
	
	public static final String PATH_READ_ALL_HOSFEED_AS_ARRAY = "read_all_hosfeed_as_arrary";
	public static final String PATH_READ_ALL_HOSFEED_AS_CURSOR= "read_all_hosfeed_as_cursor";
	public static final String PATH_READ_NEXT_HOSFEED_AS_ARRAY = "read_next_hosfeed_as_array";
	public static final String PATH_READ_NEXT_HOSFEED_AS_CURSOR= "read_next_hosfeed_as_cursor";
	
	public static final String PATH_READ_LAST_ID = "read_last_id";
	public static final String PATH_READ_CONNECTION = "read_connection";
	public static final String PATH_UPDATE_ATSCONTROL = "update_atscontrol";
	public static final String PATH_GET_ELDTRANSNUMBER_AS_CURSOR = "get_eldtransnumber_as_cursor";
	public static final String PATH_READ_ALL_ATSCONTROL_AS_CURSOR= "read_all_atscontrol_as_cursor";
	public static final String PATH_READ_ALL_ECMDATA_AS_CURSOR= "read_all_ecmdata_as_cursor";
	public static final String PATH_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = "insert_update_unidentified_driver_events_and_days";
	public static final String PATH_INSERT_REST_CALL_LOG = "insert_rest_call_log";
	public static final String PATH_GET_DASHBOARD = "get_dashboard";
	public static final String PATH_UPDATE_DASHBOARD = "update_dashboard";
	public static final String PATH_BRING_TO_TOP = "bring_to_top";
    public static final String PATH_OUT_OF_VEHICLE = "out_of_vehicle";
    public static final String PATH_SEND_APP_RECONNECT = "send_app_reconnect";

    public static String AUTHORITY = DirectConnectMessageContentProvider.applicationId + ".directconnect.DirectConnectMessageContentProvider";
    /**
     * Each action name is the application id followed by a fixed ".directconnect.broadcast."
     * suffix, so builds with different application ids do not share action strings.
     */
    public static String DirectConnectIntentFilterActionNewFeed = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.NEW_FEED";
    public static String DirectConnectIntentFilterActionDriveEvent = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.DRIVE_EVENT";
    public static String DirectConnectIntentFilterActionMovingNoLoginEvent = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.MOVING_NOLOGIN";
    public static String DirectConnectIntentFilterActionVINMismatchEvent = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.VIN_MISMATCH";
    public static String DirectConnectIntentFilterActionMissingECMConnectionID = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.MISSING_ECMCONNECTIONID";
    public static String DirectConnectIntentFilterActionInvalidECMConnectionID = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.INVALID_ECMCONNECTIONID";
    public static String DirectConnectIntentFilterActionDisabledLocationConnection = DirectConnectMessageContentProvider.applicationId + ".directconnect.broadcast.DISABLED_LOCATION_CONNECTION";

    public static Uri CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_RAWFEED_AS_CURSOR);
	public static Uri CONTENT_URI_READ_All_RAW_FEED_AS_ARRAY = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_RAWFEED_AS_ARRAY);
	public static Uri CONTENT_URI_READ_NEXT_RAW_FEED_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_NEXT_RAWFEED_AS_CURSOR);
	public static Uri CONTENT_URI_READ_NEXT_RAW_FEED_AS_ARRAY = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_NEXT_RAWFEED_AS_ARRAY);
	
	public static Uri CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_HOSFEED_AS_CURSOR);
	public static Uri CONTENT_URI_READ_All_HOS_FEED_AS_ARRAY = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_HOSFEED_AS_ARRAY);
	public static Uri CONTENT_URI_READ_NEXT_HOS_FEED_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_NEXT_HOSFEED_AS_CURSOR);
	public static Uri CONTENT_URI_READ_NEXT_HOS_FEED_AS_ARRAY = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_NEXT_HOSFEED_AS_ARRAY);
	
	public static Uri CONTENT_URI_READ_LAST_ID = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_LAST_ID);
	public static Uri CONTENT_URI_READ_CONNECTION = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_CONNECTION);

	public static Uri CONTENT_URI_UPDATE_ATSCONTROL = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_UPDATE_ATSCONTROL);
	public static Uri CONTENT_URI_GET_ELDTRANSNUMBER_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_GET_ELDTRANSNUMBER_AS_CURSOR);

	public static Uri CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_ATSCONTROL_AS_CURSOR);
	public static Uri CONTENT_URI_READ_ALL_ECMDATA_AS_CURSOR = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_READ_ALL_ECMDATA_AS_CURSOR);

	public static Uri CONTENT_URI_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS);
	public static Uri CONTENT_URI_INSERT_REST_CALL_LOG = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_INSERT_REST_CALL_LOG);

	public static Uri CONTENT_URI_GET_DASHBOARD = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_GET_DASHBOARD);
	public static Uri CONTENT_URI_UPDATE_DASHBOARD = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_UPDATE_DASHBOARD);

	public static Uri CONTENT_URI_BRING_TO_TOP = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_BRING_TO_TOP);
    public static Uri CONTENT_URI_OUT_OF_VEHICLE = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_OUT_OF_VEHICLE);
    public static Uri CONTENT_URI_SEND_APP_RECONNECT = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/"+ PATH_SEND_APP_RECONNECT);

	/**
	 * Builds a new filter on each call that holds only the new-feed action, so it matches exactly
	 * what GetBroadcastReceiverIntentFilter_NEW_FEED matches. None of the other action strings are
	 * added here.
	 */
	public static final IntentFilter GetBroadcastReceiverIntentFilterAll()
	{
    	IntentFilter  myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(DirectConnectIntentFilterActionNewFeed);

    	return myIntentFilter;
	}
	
	/**
	 * Returns a fresh filter on each call, so a caller that adds more actions to it does not
	 * change filters handed to other receivers.
	 */
	public static final IntentFilter GetBroadcastReceiverIntentFilter_NEW_FEED()
	{
    	IntentFilter  myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(DirectConnectIntentFilterActionNewFeed);

    	return myIntentFilter;
	}
	
	/**
	 * Generic form: wraps any single action, such as the drive-event or VIN-mismatch names above,
	 * in its own new filter.
	 */
	public static final IntentFilter GetBroadcastReceiverIntentFilter(String pAction)
	{
    	IntentFilter  myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(pAction);

    	return myIntentFilter;
	}
}
