/*
 * Defines the JSON member names used in data exchanged by this package, plus one accessor for the
 * return-message member. Callers can use these constants instead of repeating the literal keys.
 */
package com.ats.etrackecmlink.directconnect;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDD {
    /**
     * Keys are case-sensitive in JSONObject lookups, so each constant must match the sender's
     * spelling exactly.
     */
    public static final String JSON_DATA_NAME_ReturnMsg = "ReturnMsg";
    public static final String JSON_DATA_NAME_ECMVIN = "ECMVIN";
    public static final String JSON_DATA_NAME_ECMLatitude = "ECMLatitude";
    public static final String JSON_DATA_NAME_ECMLongitude = "ECMLongitude";
    public static final String JSON_DATA_NAME_Speed = "Speed";
    public static final String JSON_DATA_NAME_Odometer = "Odometer";
    public static final String JSON_DATA_NAME_ECMEngineHours = "ECMEngineHours";
    public static final String JSON_DATA_NAME_LastELDTransNumber = "LastELDTransNumber";
    public static final String JSON_DATA_NAME_LastECMTransNumber = "LastECMTransNumber";
    public static final String JSON_DATA_NAME_GPSUnitID = "GPSUnitID";
    public static final String JSON_DATA_NAME_GPSLastUnitTimeUTC = "GPSLastUnitTimeUTC";
    public static final String JSON_DATA_NAME_ECMEnginePowerStatus = "ECMEnginePowerStatus";
    public static final String JSON_DATA_NAME_ECMVehicleMotionStatus = "ECMVehicleMotionStatus";
    public static final String JSON_DATA_NAME_VehicleID = "VehicleID";
    public static final String JSON_DATA_NAME_ELDDataRefreshInterval = "ELDDataRefreshInterval";

    /**
     * Reads the "ReturnMsg" member. JSONObject.getString throws JSONException when the key is
     * absent rather than returning null, so callers must handle or declare it.
     */
    public static final String getReturnMsg(JSONObject pJSONObject) throws JSONException {
        return pJSONObject.getString(JsonDD.JSON_DATA_NAME_ReturnMsg);
    }
}
