/*
 * Keeps the app's settings and session values in one private Android SharedPreferences file,
 * giving each value a typed getter with a default and, for most, two writers. Callers usually get
 * the shared instance through getInstance, which builds it on first use and then reuses its one
 * SharedPreferences handle and one Editor for every read and write. Each set* call stages its
 * value on that editor and commits at once; each put* call only stages it. Staged values reach the
 * file, and later reads, only after commit() or any set* call, because that commits the same
 * editor. Reads go straight to SharedPreferences and return the field's default when the key was
 * never stored.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Each KEY_ constant is the literal key used in the preference file, so changing a key string
 * leaves values already saved on a device unread, and the getter falls back to its default.
 * Changing a value's type (for example int to String) makes reads of old data throw
 * ClassCastException.
 */
public class ETrackECMLinkSharedPreferences {
    private static final String TAG = "ETrackECMLinkSharedPref";

    /**
     * Set by the first getInstance call and never cleared by this class, so it lives as long as
     * the class stays loaded.
     */
    private static ETrackECMLinkSharedPreferences eTrackMobilePreferences = null;

    /**
     * Handle on the ETRACK_ECMLINK_PREFERENCES file, fetched once in the constructor and read by
     * every get* helper.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * One editor shared by every put* and set* helper on this instance, so a set* commit also
     * writes any values that earlier put* calls staged, whatever their keys.
     */
    private SharedPreferences.Editor editor = null;

    private Context context = null;

    /**
     * Public instance constants, not static, so callers reach them through an instance such as the
     * one from getInstance.
     */
    public final String DEV_USER_PREFIX_1 = "SAMPLEDRIVER";
    public final String DEV_USER_PREFIX_2 = "SAMPLETEST";

    /**
     * Boolean value stored under "LastIDValid"; getHOSLastIDValid reads false until something
     * writes it.
     */
    private final String KEY_HOS_LASTID_VALID = "LastIDValid";
    private final boolean DEFAULT_HOS_LASTID_VALID = false;

    private final String KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error = "LastDateTimeAdapterGPSMessageDatabaseHandlerError";
    private final String DEFAULT_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error = "";

    private final String KEY_LAST_AdapterGPSMessageDatabaseHandler_Error = "LastAdapterGPSMessageDatabaseHandlerError";
    private final String DEFAULT_LAST_AdapterGPSMessageDatabaseHandler_Error = "";

    private final String KEY_DEVICE_ID = "DeviceID";
    private final String DEFAULT_DEVICE_ID = "";

    private final String KEY_USER_ID = "UserID";
    private final String DEFAULT_USER_ID = "";

    private final String KEY_BASEURL = "BaseURL";
    private final String DEFAULT_BASEURL = "";

    /**
     * The two values the dev/prod flag is compared against; nothing in this class limits the flag
     * to them.
     */
    public final String DEV_VALUE = "D";
    public final String PROD_VALUE = "P";

    private final String KEY_DEVPRODFLAG = "DevProdFlag";
    /**
     * The default points at DEV_VALUE, so a device with nothing stored reports "D" until "P" or
     * any other string is written.
     */
    private final String DEFAULT_DEVPRODFLAG = DEV_VALUE;

    private final String KEY_APP_VERSION = "AppVersion";
    private final String DEFAULT_APP_VERSION = "";

    private final String KEY_LOGINNAME = "LoginName";
    private final String DEFAULT_LOGINNAME = "";

    private final String KEY_PASSWORD = "Password";
    private final String DEFAULT_PASSWORD = "";

    private final String KEY_USERNAME = "UserName";
    private final String DEFAULT_USERNAME = "";

    private final String KEY_TOKEN = "Token";
    private final String DEFAULT_TOKEN = "";

    private final String KEY_DRIVER_ID = "DriverID";
    private final String DEFAULT_DRIVER_ID = "";

    private final String KEY_DRIVERMANAGESTRIPS = "DriverManagesTrips";
    private final boolean DEFAULT_DRIVERMANAGESTRIPS = false;

    private final String KEY_USE_INTERIM = "UseInterim";
    /**
     * A boxed Integer default; it is unboxed to 0 when passed to getIntegerValue's int parameter.
     */
    private final Integer DEFAULT_USE_INTERIM = 0;

    private final String KEY_CODRIVER_ID = "CoDriverID";
    private final String DEFAULT_CODRIVER_ID = "";

    private final String KEY_DESIGDRIVER_ID = "DesigDriverID";
    private final String DEFAULT_DESIGDRIVER_ID = "";

    private final String KEY_PARTNER_ID = "PartnerID";
    private final String DEFAULT_PARTNER_ID = "";

    private final String KEY_CLIENT_ID = "ClientID";
    private final String DEFAULT_CLIENT_ID = "";

    private final String KEY_CURRENT_STATUS = "CurrentStatus";
    private final String DEFAULT_CURRENT_STATUS = "";

    private final String KEY_USER_TYPE = "UserType";
    private final String DEFAULT_USER_TYPE = "";

    private final String KEY_DRIVER_TZ_ABBREVIATION = "DriverTZAbbreviation";
    private final String DEFAULT_DRIVER_TZ_ABBREVIATION = "";

    private final String KEY_DRIVER_TIMEZONENAME = "DriverTimeZoneName";
    private final String DEFAULT_DRIVER_TIMEZONENAME = "";

    private final String KEY_HOS_DAYS_IN_WINDOW = "HOSDaysInWindow";
    /**
     * getHOSDaysInWindow returns 7 when the key has never been written.
     */
    private final int DEFAULT_HOS_DAYS_IN_WINDOW = 7;

    private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS = "DriverTimeZoneOffsetHours";
    private final int DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS = 0;

    private final String KEY_LAST_DDL_UPDATE_TIME = "LastDDLUpdateTime";
    private final String DEFAULT_LAST_DDL_UPDATE_TIME = "";

    private final String KEY_HOURS_AVAILABLE_STRING = "HoursAvailableString";
    /**
     * The hour totals are kept as text, so a reader gets the string "0.00" rather than a number
     * until a value is written.
     */
    private final String DEFAULT_HOURS_AVAILABLE_STRING = "0.00";

    private final String KEY_HOURS_DRIVING_STRING = "HoursDrivingString";
    private final String DEFAULT_HOURS_DRIVING_STRING = "0.00";

    private final String KEY_HOURS_NOT_DRIVING_STRING = "HoursNotDrivingString";
    private final String DEFAULT_HOURS_NOT_DRIVING_STRING = "0.00";

    private final String KEY_HOURS_SLEEPER_BERTH_STRING = "HoursSleeperBerthString";
    private final String DEFAULT_HOURS_SLEEPER_BERTH_STRING = "0.00";

    private final String KEY_HOURS_OFF_DUTY_STRING = "HoursOffDutyString";
    private final String DEFAULT_HOURS_OFF_DUTY_STRING = "0.00";

    private final String KEY_HEADER_LINE3_CODRIVER_TEXT = "HeaderLine3CoDriverText";
    private final String DEFAULT_HEADER_LINE3_CODRIVER_TEXT = "";

    private final String KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT = "HeaderLine3DesignatedDriverText";
    private final String DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT = "";

    private final String KEY_DRIVER_DAILY_LOG_DAYS_NUMBER = "DriverDailyLogDaysNumber";
    /**
     * getDriverDailyLogDaysNumber returns 8 until a value is stored.
     */
    private final int DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER = 8;

    private final String KEY_LAST_PROCESSING_CONTROL_NUMBER = "LastProcessingControlNumber";
    private final String DEFAULT_LAST_PROCESSING_CONTROL_NUMBER = "";

    private final String KEY_DRIVERNAME = "DriverName";
    private final String DEFAULT_DRIVERNAME = "";

    private final String KEY_TRIP_NUMBER = "TripNumber";
    private final String DEFAULT_TRIP_NUMBER = "";

    private final String KEY_DRIVER_TZ_ABBREVIATION_2 = "DriverTZAbbreviation2";
    private final String DEFAULT_DRIVER_TZ_ABBREVIATION_2 = "";

    private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2 = "DriverTimeZoneOffsetHours2";
    private final int DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2 = 0;
    
    private final String KEY_LAST_TEMP_ID = "LastTempID";
    /**
     * Temp ID, HOS data ID and GPS check values all start at 0 when nothing is stored.
     */
    private final int DEFAULT_LAST_TEMP_ID = 0;

    private final String KEY_DATE_LAST_DDL = "DateLastDDL";
    private final String DEFAULT_DATE_LAST_DDL = "";

    private final String KEY_TIME_LAST_DDL = "TimeLastDDL";
    private final String DEFAULT_TIME_LAST_DDL = "";

    private final String KEY_LAST_HOS_DATA_ID = "LastHosDataID";
    private final int DEFAULT_LAST_HOS_DATA_ID = 0;

    private final String KEY_DATE_LAST_HOS_RECORD = "DateLastHosRecord";
    private final String DEFAULT_DATE_LAST_HOS_RECORD = "";

    private final String KEY_CURRENT_GPS_ID = "CurrentGPSID";
    private final String DEFAULT_CURRENT_GPS_ID = "";

    private final String KEY_CHECK_GPS_UNIT_ID = "CheckGPSUnitID";
    private final int DEFAULT_CHECK_GPS_UNIT_ID = 0;

    private final String KEY_DATE_LAST_WARNING_GPS_UNIT_ID = "DateLastWarningGPSUnitID";
    private final String DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID = "";

    private final String KEY_DATE_LAST_CHECK_GPS_UNIT_ID = "DateLastCheckGPSUnitID";
    private final String DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID = "";

    private final String KEY_TRIP_USE_FEED_ODO = "TripUseFeedODO";
    private final int DEFAULT_TRIP_USE_FEED_ODO = 0;

    private final String KEY_IS_MECHANIC = "IsMechanic";
    private final int DEFAULT_IS_MECHANIC = 0;

    private final String KEY_REVIEWING_SIGNOFF_REQUIRED = "ReviewingSignoffRequired";
    private final int DEFAULT_REVIEWING_SIGNOFF_REQUIRED = 0;

    private final String KEY_VIN_NUMBER = "VINNumber";
    private final String DEFAULT_VIN_NUMBER = "";

    private final String KEY_ECM_LINK_TYPE = "ECMLinkType";
    private final String DEFAULT_ECM_LINK_TYPE = "";

    private final String KEY_AllowPersonalConveyance = "AllowPersonalConveyance";
    private final int DEFAULT_AllowPersonalConveyance = 0;

    private final String KEY_AllowYardMoves = "AllowYardMoves";
    private final int DEFAULT_AllowYardMoves = 0;

    private final String KEY_UseWait = "UseWait";
    private final int DEFAULT_UseWait = 0;

    private final String KEY_CurrentStatusNumber = "CurrentStatusNumber";
    private final String DEFAULT_CurrentStatusNumber = "";

    private final String KEY_Last_MainActivity_onDestroy_DateTimeUTC = "LastMainActivityonDestroyDateTimeUTC";
    private final String DEFAULT_Last_MainActivity_onDestroy_DateTimeUTC = "";

    private final String KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC = "LastMainActivityonDestroyIsFinishingDateTimeUTC";
    private final String DEFAULT_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC = "";

    /**
     * Creates the instance on the first call and returns that same object afterwards, ignoring the
     * pContext passed on later calls. On the first call pContext must be non-null, because the
     * constructor calls getSharedPreferences on it.
     */
    public static ETrackECMLinkSharedPreferences getInstance(Context pContext) {
        if (eTrackMobilePreferences == null) {
            eTrackMobilePreferences = new ETrackECMLinkSharedPreferences(pContext);
        }
        return eTrackMobilePreferences;
    }

    /**
     * The constructor is public, so code can also build separate instances. Each gets its own
     * Editor, and values staged with put* on one are not written by another instance's commit().
     */
    public ETrackECMLinkSharedPreferences(Context pContext) {
        Log.d(TAG,"ETrackECMLinkSharedPref");
        if (pContext == null) {
            context = pContext;
        }
        if (sharedPreferences == null) {
            // Opens, or creates, the named file in private mode; all instances that use this name
            // read the same committed data.
            sharedPreferences = pContext.getSharedPreferences("ETRACK_ECMLINK_PREFERENCES", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            // Created once and reused for every later write. An Android Editor stays usable after
            // commit, which clears its pending changes, so the next put/commit cycle starts from
            // an empty set of changes.
            editor = sharedPreferences.edit();
        }
    }

    /**
     * Writes everything staged by put* calls on this instance's editor, synchronously on the
     * calling thread. Example: putDriverID("42") followed by getDriverID() still returns the old
     * value or "", and only after commit() does it return "42". The boolean that Editor.commit
     * returns is not passed back to the caller.
     */
    public void commit() {
        if (editor != null) {
            editor.commit();
        }
    }


    /**
     * The UTC time is stored and returned as a plain string; this class neither formats nor checks
     * it, and returns "" if nothing was written.
     */
    public String getLastMainActivityonDestroyIsFinishingDateTimeUTC() {
        return getStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, DEFAULT_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC);
    }

    public void setLastMainActivityonDestroyIsFinishingDateTimeUTC(String pValue) {
        setStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, pValue);
    }

    /**
     * Only stages the value; it reaches storage on the next commit() or on any set* call on this
     * instance.
     */
    public void putLastMainActivityonDestroyIsFinishingDateTimeUTC(String pValue) {
        putStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, pValue);
    }


    /**
     * A stored value under this key that is not a boolean makes getBoolean throw
     * ClassCastException instead of returning the default.
     */
    public boolean getHOSLastIDValid() {
        return getBooleanValue(KEY_HOS_LASTID_VALID, DEFAULT_HOS_LASTID_VALID);
    }

    public void setHOSLastIDValid(boolean pValue) {
        setBooleanValue(KEY_HOS_LASTID_VALID, pValue);
    }

    public void putHOSLastIDValid(boolean pValue) {
        putBooleanValue(KEY_HOS_LASTID_VALID, pValue);
    }


    /**
     * The error text and its time are kept under two separate keys. Two set* calls commit them one
     * at a time, while two put* calls followed by one commit() write both together.
     */
    public String getLastAdapterGPSMessageDatabaseHandlerError() {
        return getStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, DEFAULT_LAST_AdapterGPSMessageDatabaseHandler_Error);
    }

    public void setLastAdapterGPSMessageDatabaseHandlerError(String pValue) {
        setStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    public void putLastAdapterGPSMessageDatabaseHandlerError(String pValue) {
        putStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }


    /**
     * Returns "" when no time has been stored, the same as the error text's default, so both read
     * empty on a fresh install.
     */
    public String getLastDateTimeAdapterGPSMessageDatabaseHandlerError() {
        return getStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, DEFAULT_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error);
    }

    public void setLastDateTimeAdapterGPSMessageDatabaseHandlerError(String pValue) {
        setStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    public void putLastDateTimeAdapterGPSMessageDatabaseHandlerError(String pValue) {
        putStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    public String getLastMainActivityonDestroyDateTimeUTC() {
        return getStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, DEFAULT_Last_MainActivity_onDestroy_DateTimeUTC);
    }

    public void setLastMainActivityonDestroyDateTimeUTC(String pValue) {
        setStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, pValue);
    }

    public void putLastMainActivityonDestroyDateTimeUTC(String pValue) {
        putStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, pValue);
    }

    /**
     * The header-line texts have only get and set, so every write of them commits at once and
     * there is no staged path.
     */
    public String getHeaderLine3CoDriverText() {
        return getStringValue(KEY_HEADER_LINE3_CODRIVER_TEXT, DEFAULT_HEADER_LINE3_CODRIVER_TEXT);
    }

    public void setHeaderLine3CoDriverText(String pValue) {
        setStringValue(KEY_HEADER_LINE3_CODRIVER_TEXT, pValue);
    }

    public String getHeaderLine3DesignatedDriverText() {
        return getStringValue(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT, DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT);
    }

    public void setHeaderLine3DesignatedDriverText(String pValue) {
        setStringValue(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT, pValue);
    }

    /**
     * All five hour strings follow the same pattern: read with a "0.00" default, set commits at
     * once, put stages until a commit.
     */
    public String getHoursDrivingString() {
        return getStringValue(KEY_HOURS_DRIVING_STRING, DEFAULT_HOURS_DRIVING_STRING);
    }

    public void setHoursDrivingString(String pValue) {
        setStringValue(KEY_HOURS_DRIVING_STRING, pValue);
    }

    /**
     * Example: putHoursDrivingString("3.50") and then putHoursOffDutyString("4.25") followed by
     * one commit() writes both values in a single disk write.
     */
    public void putHoursDrivingString(String pValue) {
        putStringValue(KEY_HOURS_DRIVING_STRING, pValue);
    }

    public String getHoursOffDutyString() {
        return getStringValue(KEY_HOURS_OFF_DUTY_STRING, DEFAULT_HOURS_OFF_DUTY_STRING);
    }

    public void setHoursOffDutyString(String pValue) {
        setStringValue(KEY_HOURS_OFF_DUTY_STRING, pValue);
    }

    public void putHoursOffDutyString(String pValue) {
        putStringValue(KEY_HOURS_OFF_DUTY_STRING, pValue);
    }

    public String getHoursSleeperBerthString() {
        return getStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, DEFAULT_HOURS_SLEEPER_BERTH_STRING);
    }

    public void setHoursSleeperBerthString(String pValue) {
        setStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, pValue);
    }

    public void putHoursSleeperBerthString(String pValue) {
        putStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, pValue);
    }

    public String getHoursNotDrivingString() {
        return getStringValue(KEY_HOURS_NOT_DRIVING_STRING, DEFAULT_HOURS_NOT_DRIVING_STRING);
    }

    public void setHoursNotDrivingString(String pValue) {
        setStringValue(KEY_HOURS_NOT_DRIVING_STRING, pValue);
    }

    public void putHoursNotDrivingString(String pValue) {
        putStringValue(KEY_HOURS_NOT_DRIVING_STRING, pValue);
    }

    public String getHoursAvailableString() {
        return getStringValue(KEY_HOURS_AVAILABLE_STRING, DEFAULT_HOURS_AVAILABLE_STRING);
    }

    public void setHoursAvailableString(String pValue) {
        setStringValue(KEY_HOURS_AVAILABLE_STRING, pValue);
    }

    public void putHoursAvailableString(String pValue) {
        putStringValue(KEY_HOURS_AVAILABLE_STRING, pValue);
    }

    // LastDDLUpdateTime
    public String getLastDDLUpdateTime() {
        // Stored as an unparsed string; the getter returns "" until a value is written.
        return getStringValue(KEY_LAST_DDL_UPDATE_TIME, DEFAULT_LAST_DDL_UPDATE_TIME);
    }

    public void setLastDDLUpdateTime(String pValue) {
        setStringValue(KEY_LAST_DDL_UPDATE_TIME, pValue);
    }

    public void putLastDDLUpdateTime(String pValue) {
        putStringValue(KEY_LAST_DDL_UPDATE_TIME, pValue);
    }

    /**
     * Kept as an int, so only whole-hour offsets can be stored; negative values are kept as given,
     * and the default is 0.
     */
    public int getDriverTimeZoneOffsetHours() {
        return getIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS);
    }

    public void setDriverTimeZoneOffsetHours(int pValue) {
        setIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, pValue);
    }

    public void putDriverTimeZoneOffsetHours(int pValue) {
        putIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, pValue);
    }

    /**
     * The abbreviation, the zone name and the offset are three independent keys; this class does
     * not keep them consistent with one another.
     */
    public String getDriverTZAbbreviation() {
        return getStringValue(KEY_DRIVER_TZ_ABBREVIATION, DEFAULT_DRIVER_TZ_ABBREVIATION);
    }

    public void setDriverTZAbbreviation(String pValue) {
        setStringValue(KEY_DRIVER_TZ_ABBREVIATION, pValue);
    }

    public void putDriverTZAbbreviation(String pValue) {
        putStringValue(KEY_DRIVER_TZ_ABBREVIATION, pValue);
    }

    public String getDriverTimeZoneName() {
        return getStringValue(KEY_DRIVER_TIMEZONENAME, DEFAULT_DRIVER_TIMEZONENAME);
    }

    public void setDriverTimeZoneName(String pValue) {
        setStringValue(KEY_DRIVER_TIMEZONENAME, pValue);
    }

    public void putDriverTimeZoneName(String pValue) {
        putStringValue(KEY_DRIVER_TIMEZONENAME, pValue);
    }

    /**
     * Reads the stored window length, or 7 when nothing has been written.
     */
    public int getHOSDaysInWindow() {
        return getIntegerValue(KEY_HOS_DAYS_IN_WINDOW, DEFAULT_HOS_DAYS_IN_WINDOW);
    }

    public void setHOSDaysInWindow(int pValue) {
        setIntegerValue(KEY_HOS_DAYS_IN_WINDOW, pValue);
    }

    public void putHOSDaysInWindow(int pValue) {
        putIntegerValue(KEY_HOS_DAYS_IN_WINDOW, pValue);
    }

    /**
     * A fixed value that is never read from or written to the preference file.
     */
    public String getDeviceType() {
        return "Android";
    }

    // '- DeviceID
    // '- Device ID
    public String getDeviceID() {
        // Returns "" until a device ID is stored. Passing null to setDeviceID removes the key,
        // because putString with null acts as a remove, so the getter then returns "" again.
        return getStringValue(KEY_DEVICE_ID, DEFAULT_DEVICE_ID);
    }
    public void setDeviceID(String pValue) {
        setStringValue(KEY_DEVICE_ID, pValue);
    }
    public void putDeviceID(String pValue) {
        putStringValue(KEY_DEVICE_ID, pValue);
    }

    // '- UserID
    // '- User ID
    public String getUserID() {
        // Like every string getter here, it returns exactly the stored text, with no trimming or
        // case change.
        return getStringValue(KEY_USER_ID, DEFAULT_USER_ID);
    }
    public void setUserID(String pValue) { setStringValue(KEY_USER_ID, pValue); }
    public void putUserID(String pValue) { putStringValue(KEY_USER_ID, pValue); }

    // '- BaseURL
    // '- Base URL
    public String getBaseURL() {
        // An empty default, so callers see "" until a base URL has been saved.
        return getStringValue(KEY_BASEURL, DEFAULT_BASEURL);
    }
    public void setBaseURL(String pValue) {
        setStringValue(KEY_BASEURL, pValue);
    }
    public void putBaseURL(String pValue) {
        putStringValue(KEY_BASEURL, pValue);
    }

    // '- Developement / Production Flag
    // '-- returns "D"=Dev/default or "P"=Prod
    public String getDevProdFlag() {
        // Reads the flag with a "D" default taken from DEV_VALUE.
        return getStringValue(KEY_DEVPRODFLAG, DEFAULT_DEVPRODFLAG);
    }
    public void setDevProdFlag(String pValue) {
        setStringValue(KEY_DEVPRODFLAG, pValue);
    }
    public void putDevProdFlag(String pValue) {
        putStringValue(KEY_DEVPRODFLAG, pValue);
    }

    // '- AppVersion
    public String getAppVersion() {
        // Whatever string was last saved, or "" before the first save.
        return getStringValue(KEY_APP_VERSION, DEFAULT_APP_VERSION);
    }
    public void setAppVersion(String pValue) {
        setStringValue(KEY_APP_VERSION, pValue);
    }
    public void putAppVersion(String pValue) {
        putStringValue(KEY_APP_VERSION, pValue);
    }

    // LoginName
    public String getLoginName() {
        // The login name is kept under its own key, separate from the "UserName" key below;
        // writing one does not change the other.
        return getStringValue(KEY_LOGINNAME, DEFAULT_LOGINNAME);
    }

    public void setLoginName(String pValue) {
        setStringValue(KEY_LOGINNAME, pValue);
    }

    public void putLoginName(String pValue) {
        putStringValue(KEY_LOGINNAME, pValue);
    }

    // UserName
    public String getUserName() {
        return getStringValue(KEY_USERNAME, DEFAULT_USERNAME);
    }
    public void setUserName(String pValue) { setStringValue(KEY_USERNAME, pValue); }
    public void putUserName(String pValue) { putStringValue(KEY_USERNAME, pValue); }

    // '- Token
    public String getToken() {
        // setToken(null) removes the stored token, because putString with null removes the key,
        // and getToken then returns "".
        return getStringValue(KEY_TOKEN, DEFAULT_TOKEN);
    }
    public void setToken(String pValue) { setStringValue(KEY_TOKEN, pValue); }
    public void putToken(String pValue) {
        putStringValue(KEY_TOKEN, pValue);
    }

    // DriverID
    public String getDriverID() {
        return getStringValue(KEY_DRIVER_ID, DEFAULT_DRIVER_ID);
    }
    public void setDriverID(String pValue) { setStringValue(KEY_DRIVER_ID, pValue); }
    public void putDriverID(String pValue) {
        putStringValue(KEY_DRIVER_ID, pValue);
    }

    // '- UseInterim
    public int getUseIntrimInspections() {
        // Read as an int under the key "UseInterim", with 0 when unset; any int can be stored, not
        // only 0 and 1.
        return getIntegerValue(KEY_USE_INTERIM,DEFAULT_USE_INTERIM);
    }
    public void setUseIntrimInspections(int pValue) { setIntegerValue(KEY_USE_INTERIM, pValue); }
    public void putUseIntrimInspections(int pValue) { putIntegerValue(KEY_USE_INTERIM, pValue); }

    // '- CoDriverID
    public String getCoDriverID() {
        // The co-driver and designated-driver IDs use separate keys, each with an empty default.
        return getStringValue(KEY_CODRIVER_ID, DEFAULT_CODRIVER_ID);
    }
    public void setCoDriverID(String pValue) { setStringValue(KEY_CODRIVER_ID, pValue); }
    public void putCoDriverID(String pValue) {
        putStringValue(KEY_CODRIVER_ID, pValue);
    }

    // '- DesigDriverID
    public String getDesigDriverID() {
        return getStringValue(KEY_DESIGDRIVER_ID, DEFAULT_DESIGDRIVER_ID);
    }
    public void setDesigDriverID(String pValue) { setStringValue(KEY_DESIGDRIVER_ID, pValue); }
    public void putDesigDriverID(String pValue) {
        putStringValue(KEY_DESIGDRIVER_ID, pValue);
    }

    // '- PartnerID
    public String getPartnerID() {
        // Partner and client IDs are free strings with "" defaults and get no checks in this
        // class.
        return getStringValue(KEY_PARTNER_ID, DEFAULT_PARTNER_ID);
    }
    public void setPartnerID(String pValue) {
        setStringValue(KEY_PARTNER_ID, pValue);
    }
    public void putPartnerID(String pValue) {
        putStringValue(KEY_PARTNER_ID, pValue);
    }

    // '- ClientID
    public String getClientID() {
        return getStringValue(KEY_CLIENT_ID, DEFAULT_CLIENT_ID);
    }
    public void setClientID(String pValue) {
        setStringValue(KEY_CLIENT_ID, pValue);
    }
    public void putClientID(String pValue) {
        putStringValue(KEY_CLIENT_ID, pValue);
    }

    // '- CurrentStatus
    public String getCurrentStatus() {
        // Separate from CurrentStatusNumber further down; writing one key leaves the other
        // unchanged.
        return getStringValue(KEY_CURRENT_STATUS, DEFAULT_CURRENT_STATUS);
    }
    public void setCurrentStatus(String pValue) {
        setStringValue(KEY_CURRENT_STATUS, pValue);
    }
    public void putCurrentStatus(String pValue) {
        putStringValue(KEY_CURRENT_STATUS, pValue);
    }

    // '- UserType
    public String getUserType() {
        return getStringValue(KEY_USER_TYPE, DEFAULT_USER_TYPE);
    }
    public void setUserType(String pValue) {
        setStringValue(KEY_USER_TYPE, pValue);
    }
    public void putUserType(String pValue) {
        putStringValue(KEY_USER_TYPE, pValue);
    }

    // '- DriverDailyLogDaysNumber
    public int getDriverDailyLogDaysNumber() {
        // Returns 8 until another value is stored.
        return getIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER,DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER);
    }
    public void setDriverDailyLogDaysNumber(int pValue) { setIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER, pValue); }
    public void putDriverDailyLogDaysNumber(int pValue) { putIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER, pValue); }

    // '- LastProcessingControlNumber
    public String getLastProcessingControlNumber() {
        // Kept as a string even though the value is called a number, so no numeric conversion or
        // overflow happens here.
        return getStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, DEFAULT_LAST_PROCESSING_CONTROL_NUMBER);
    }
    public void setLastProcessingControlNumber(String pValue) {
        setStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, pValue);
    }
    public void putLastProcessingControlNumber(String pValue) {
        putStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, pValue);
    }

    // '- Driver Name
    public String getDriverName() {
        // Driver name and trip number are plain strings with "" defaults.
        return getStringValue(KEY_DRIVERNAME, DEFAULT_DRIVERNAME);
    }
    public void setDriverName(String pValue) {
        setStringValue(KEY_DRIVERNAME, pValue);
    }
    public void putDriverName(String pValue) {
        putStringValue(KEY_DRIVERNAME, pValue);
    }

    // '- Trip Number
    public String getTripNumber() {
        return getStringValue(KEY_TRIP_NUMBER, DEFAULT_TRIP_NUMBER);
    }
    public void setTripNumber(String pValue) {
        setStringValue(KEY_TRIP_NUMBER, pValue);
    }
    public void putTripNumber(String pValue) {
        putStringValue(KEY_TRIP_NUMBER, pValue);
    }

    // '- DriverTimeZoneOffsetHours2
    public int getDriverTimeZoneOffsetHours2() {
        // A second offset kept apart from getDriverTimeZoneOffsetHours, also defaulting to 0.
        return getIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2);
    }

    public void setDriverTimeZoneOffsetHours2(int pValue) {
        setIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, pValue);
    }

    public void putDriverTimeZoneOffsetHours2(int pValue) {
        putIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, pValue);
    }

    // '- DriverTZAbbreviation2
    public String getDriverTZAbbreviation2() {
        // A second abbreviation kept apart from the first, defaulting to "".
        return getStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, DEFAULT_DRIVER_TZ_ABBREVIATION_2);
    }

    public void setDriverTZAbbreviation2(String pValue) {
        setStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, pValue);
    }

    public void putDriverTZAbbreviation2(String pValue) {
        putStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, pValue);
    }

    // '- LastTempID
    public int getLastTempID() {
        // Stored as an int, so a caller that increments it past 2147483647 wraps to a negative
        // value before it is saved.
        return getIntegerValue(KEY_LAST_TEMP_ID,DEFAULT_LAST_TEMP_ID);
    }
    public void setLastTempID(int pValue) { setIntegerValue(KEY_LAST_TEMP_ID, pValue); }
    public void putLastTempID(int pValue) { putIntegerValue(KEY_LAST_TEMP_ID, pValue); }

    //DriverManagesTrips
    public boolean getDriverManagesTrips() {
        // Read as a boolean with a false default; a non-boolean value stored under this key makes
        // getBoolean throw ClassCastException.
        return getBooleanValue(KEY_DRIVERMANAGESTRIPS, DEFAULT_DRIVERMANAGESTRIPS);
    }
    public void setDriverManagesTrips(boolean pValue) { setBooleanValue(KEY_DRIVERMANAGESTRIPS, pValue); }
    public void putDriverManagesTrips(boolean pValue) { putBooleanValue(KEY_DRIVERMANAGESTRIPS, pValue); }


    // '- DateLastDDL
    public String getDateLastDDL() {
        // Date and time of the last DDL are two separate string keys; use put* for both and then
        // commit() to write them together.
        return getStringValue(KEY_DATE_LAST_DDL, DEFAULT_DATE_LAST_DDL);
    }
    public void setDateLastDDL(String pValue) {
        setStringValue(KEY_DATE_LAST_DDL, pValue);
    }
    public void putDateLastDDL(String pValue) {
        putStringValue(KEY_DATE_LAST_DDL, pValue);
    }

    // '- TimeLastDDL
    public String getTimeLastDDL() {
        return getStringValue(KEY_TIME_LAST_DDL, DEFAULT_TIME_LAST_DDL);
    }
    public void setTimeLastDDL(String pValue) {
        setStringValue(KEY_TIME_LAST_DDL, pValue);
    }
    public void putTimeLastDDL(String pValue) {
        putStringValue(KEY_TIME_LAST_DDL, pValue);
    }

    // '- LastHosDataID
    public int getLastHosDataID() {
        // An int with a 0 default; the getter cannot tell a stored 0 from a key that was never
        // written.
        return getIntegerValue(KEY_LAST_HOS_DATA_ID,DEFAULT_LAST_HOS_DATA_ID);
    }
    public void setLastHosDataID(int pValue) { setIntegerValue(KEY_LAST_HOS_DATA_ID, pValue); }
    public void putLastHosDataID(int pValue) { putIntegerValue(KEY_LAST_HOS_DATA_ID, pValue); }

    // '- DateLastHOSRecord
    public String getDateLastHosRecord() {
        // Returns "" when no record date has been saved.
        return getStringValue(KEY_DATE_LAST_HOS_RECORD, DEFAULT_DATE_LAST_HOS_RECORD);
    }
    public void setDateLastHosRecord(String pValue) {
        setStringValue(KEY_DATE_LAST_HOS_RECORD, pValue);
    }
    public void putDateLastHosRecord(String pValue) {
        putStringValue(KEY_DATE_LAST_HOS_RECORD, pValue);
    }

    // '- CurrentGPSID
    public String getCurrentGPSID() {
        // The current GPS ID is a string, unlike the int CheckGPSUnitID below, so the two are not
        // compared or converted here.
        return getStringValue(KEY_CURRENT_GPS_ID, DEFAULT_CURRENT_GPS_ID);
    }
    public void setCurrentGPSID(String pValue) {
        setStringValue(KEY_CURRENT_GPS_ID, pValue);
    }
    public void putCurrentGPSID(String pValue) {
        putStringValue(KEY_CURRENT_GPS_ID, pValue);
    }

    // '- CheckGPSUnitID
    public int getCheckGPSUnitID() {
        // An int with a 0 default, stored and read without range checks.
        return getIntegerValue(KEY_CHECK_GPS_UNIT_ID,DEFAULT_CHECK_GPS_UNIT_ID);
    }
    public void setCheckGPSUnitID(int pValue) { setIntegerValue(KEY_CHECK_GPS_UNIT_ID, pValue); }
    public void putCheckGPSUnitID(int pValue) { putIntegerValue(KEY_CHECK_GPS_UNIT_ID, pValue); }

    // '- DateLastWarningGPSUnitID
    public String getDateLastWarningGPSUnitID() {
        // The warning and check dates are separate string keys, each "" by default.
        return getStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID);
    }
    public void setDateLastWarningGPSUnitID(String pValue) {
        setStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, pValue);
    }
    public void putDateLastWarningGPSUnitID(String pValue) {
        putStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, pValue);
    }

    // '- DateLastCheckGPSUnitID
    public String getDateLastCheckGPSUnitID() {
        return getStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID);
    }
    public void setDateLastCheckGPSUnitID(String pValue) {
        setStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, pValue);
    }
    public void putDateLastCheckGPSUnitID(String pValue) {
        putStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, pValue);
    }

    // '- TripUseFeedODO
    public int getTripUseFeedODO() {
        // An int flag under "TripUseFeedODO", 0 when unset.
        return getIntegerValue(KEY_TRIP_USE_FEED_ODO,DEFAULT_TRIP_USE_FEED_ODO);
    }
    public void setTripUseFeedODO(int pValue) { setIntegerValue(KEY_TRIP_USE_FEED_ODO, pValue); }
    public void putTripUseFeedODO(int pValue) { putIntegerValue(KEY_TRIP_USE_FEED_ODO, pValue); }

    // '- IsMechanic
    public int getIsMechanic() {
        // Kept as an int, not a boolean, so callers compare against numbers; the default is 0.
        return getIntegerValue(KEY_IS_MECHANIC,DEFAULT_IS_MECHANIC);
    }
    public void setIsMechanic(int pValue) { setIntegerValue(KEY_IS_MECHANIC, pValue); }
    public void putIsMechanic(int pValue) { putIntegerValue(KEY_IS_MECHANIC, pValue); }

    // '- ReviewingSignoffRequired
    public int getReviewingSignoffRequired() {
        // An int with a 0 default, like the other integer flags.
        return getIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED,DEFAULT_REVIEWING_SIGNOFF_REQUIRED);
    }
    public void setReviewingSignoffRequired(int pValue) { setIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED, pValue); }
    public void putReviewingSignoffRequired(int pValue) { putIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED, pValue); }

    // '- VINNumber
    public String getVINNumber() {
        // The VIN is stored as given, with no length or character checks in this class.
        return getStringValue(KEY_VIN_NUMBER, DEFAULT_VIN_NUMBER);
    }
    public void setVINNumber(String pValue) {
        setStringValue(KEY_VIN_NUMBER, pValue);
    }
    public void putVINNumber(String pValue) {
        putStringValue(KEY_VIN_NUMBER, pValue);
    }

    // '- ECMLinkType
    public String getECMLinkType() {
        // A free-form string defaulting to "", with no fixed set of allowed values here.
        return getStringValue(KEY_ECM_LINK_TYPE, DEFAULT_ECM_LINK_TYPE);
    }
    public void setECMLinkType(String pValue) {
        setStringValue(KEY_ECM_LINK_TYPE, pValue);
    }
    public void putECMLinkType(String pValue) {
        putStringValue(KEY_ECM_LINK_TYPE, pValue);
    }

    // '- AllowPersonalConveyance
    public int getAllowPersonalConveyance() {
        // The three setters below take a boxed Integer; passing null throws NullPointerException
        // when it is unboxed for setIntegerValue, before anything is staged.
        return getIntegerValue(KEY_AllowPersonalConveyance,DEFAULT_AllowPersonalConveyance);
    }
    public void setAllowPersonalConveyance(Integer pValue) { setIntegerValue(KEY_AllowPersonalConveyance, pValue); }
    public void putAllowPersonalConveyance(Integer pValue) { putIntegerValue(KEY_AllowPersonalConveyance, pValue); }

    // '- AllowYardMoves
    public int getAllowYardMoves() {
        return getIntegerValue(KEY_AllowYardMoves,DEFAULT_AllowYardMoves);
    }
    public void setAllowYardMoves(Integer pValue) { setIntegerValue(KEY_AllowYardMoves, pValue); }
    public void putAllowYardMoves(Integer pValue) { putIntegerValue(KEY_AllowYardMoves, pValue); }

    // '- UseWait
    public int getUseWait() {
        // Reads 0 until a value is written, the same as the other two Integer-parameter flags.
        return getIntegerValue(KEY_UseWait,DEFAULT_UseWait);
    }
    public void setUseWait(Integer pValue) { setIntegerValue(KEY_UseWait, pValue); }
    public void putUseWait(Integer pValue) { putIntegerValue(KEY_UseWait, pValue); }

    // '- CurrentStatusNumber
    public String getCurrentStatusNumber() {
        // A string, not an int, despite the name; it is stored apart from CurrentStatus.
        return getStringValue(KEY_CurrentStatusNumber, DEFAULT_CurrentStatusNumber);
    }
    public void setCurrentStatusNumber(String pValue) {
        setStringValue(KEY_CurrentStatusNumber, pValue);
    }
    public void putCurrentStatusNumber(String pValue) {
        putStringValue(KEY_CurrentStatusNumber, pValue);
    }

    //***** private
    private String getStringValue(String pKey, String pDefaultValue){
        // The "" start value is always replaced by the result of getString, which returns
        // pDefaultValue when the key is absent and throws ClassCastException when the key holds a
        // non-string value.
        String returnValue = "";
        returnValue = sharedPreferences.getString(pKey, pDefaultValue);
        return returnValue;
    }

    private void setStringValue(String pKey, String pValue) {
        // Stages the value and then commits the shared editor synchronously, so this call also
        // writes every earlier put* change on this instance.
        editor.putString(pKey, pValue);
        editor.commit();
    }

    private void putStringValue(String pKey, String pValue) {
        // Stages the value only; until a commit it is invisible to getStringValue and would be
        // written by the next set* or commit().
        editor.putString(pKey, pValue);
    }

    /**
     * The long helpers follow the same read, stage and commit rules as the string helpers.
     */
    private long getLongValue(String pKey, long pDefaultValue){
        long returnValue = 0;
        returnValue = sharedPreferences.getLong(pKey, pDefaultValue);
        return returnValue;
    }

    private void setLongValue(String pKey, long pValue) {
        editor.putLong(pKey, pValue);
        editor.commit();
    }

    private void putLongValue(String pKey, long pValue) {
        editor.putLong(pKey, pValue);
    }

    /**
     * Returns the stored int, or pDefaultValue when the key is missing; the 0 start value is
     * always overwritten.
     */
    private int getIntegerValue(String pKey, int pDefaultValue){
        int returnValue = 0;
        returnValue = sharedPreferences.getInt(pKey, pDefaultValue);
        return returnValue;
    }

    /**
     * Stages and commits together, so the integer setters write any pending put* values along with
     * their own.
     */
    private void setIntegerValue(String pKey, int pValue) {
        editor.putInt(pKey, pValue);
        editor.commit();
    }

    /**
     * Only stages the int on the shared editor; nothing is written until a commit.
     */
    private void putIntegerValue(String pKey, int pValue) {
        editor.putInt(pKey, pValue);
    }

    /**
     * Returns pDefaultValue when the key is missing; a non-boolean stored value throws
     * ClassCastException.
     */
    private boolean getBooleanValue(String pKey, boolean pDefaultValue) {
        boolean returnValue = false;
        returnValue = sharedPreferences.getBoolean(pKey, pDefaultValue);
        return returnValue;
    }

    /**
     * Commits immediately and so also writes any values staged earlier on this editor.
     */
    private void setBooleanValue(String pKey, boolean pValue) {
        editor.putBoolean(pKey, pValue);
        editor.commit();
    }

    /**
     * Stages the boolean without writing it; commit() or any set* call on this instance writes it.
     */
    private void putBooleanValue(String pKey, boolean pValue) {
        editor.putBoolean(pKey, pValue);
    }

}
