package com.ats.etrackecmlink;

import android.widget.TextView;

import java.util.Date;

/**
 * Shows one text alert at a time in tvText. Each alert kind pairs an active flag with a timestamp,
 * and a shared helper decides whether to show it.
 */
public class AlertManager {

    private static final String ALERT_VINMISMATCH = "The VIN entered does not match the VIN from the ECM!";
    private static final String ALERT_MISSINGECMCONNECTIONID = "The ECM Connection ID is missing!";
    private static final String ALERT_INVALIDECMCONNECTIONID = "The ECM Connection ID is invalid!";
    private static final String ALERT_DISABLEDLOCATIONCONNECTION = "The 'LOCATION' connection is disabled!";

    private static final String ALERT_MOVINGNOLOGIN = "Vehicle is moving but no Driver/Codriver has logged in!";

    private TextView tvText;

    private boolean vinMismatchIsActive;
    private boolean missingECMConnectionIDIsActive;
    private boolean invalidECMConnectionIDIsActive;
    private boolean disabledLocationConnectionIsActive;

    private boolean movingNoDriversIsActive;

    private Date vinMismatchUTC;
    private Date missingECMConnectionIDUTC;
    private Date invalidECMConnectionIDUTC;
    private Date disabledLocationConnection;

    private Date movingNoDriversUTC;

    public void AlertForMovingNoDrivers(){
        AlertForGeneric( movingNoDriversIsActive, movingNoDriversUTC, ALERT_MOVINGNOLOGIN);
    }

    public void AlertForVINMismatch(){
        AlertForGeneric( vinMismatchIsActive, vinMismatchUTC, ALERT_VINMISMATCH);
    }

    public void AlertForMissingECMConnectionID(){
        AlertForGeneric( missingECMConnectionIDIsActive, missingECMConnectionIDUTC, ALERT_MISSINGECMCONNECTIONID);
    }

    public void AlertForInvalidECMConnectionID(){
        AlertForGeneric( invalidECMConnectionIDIsActive, invalidECMConnectionIDUTC, ALERT_INVALIDECMCONNECTIONID);
    }

    public void AlderForDisabledLocationConnection(){
        AlertForGeneric( disabledLocationConnectionIsActive, disabledLocationConnection, ALERT_DISABLEDLOCATIONCONNECTION);
    }

    /**
     * The flag and date arrive as copies, so assigning to them here does not change the fields.
     * Only the text view is updated.
     */
    private void AlertForGeneric(boolean pActive, Date pDateTimeUTC, String pText){
        boolean doDisplay = CheckNeedToDisplay(pDateTimeUTC);

        Date actDT;
        if(!pActive) actDT = new Date();
        if(doDisplay) {
            actDT = new Date();
            tvText.setText(pText);
        }
    }

    /**
     * Date.getTime() is in milliseconds, so the threshold of 15 means 15 ms, not seconds. With a
     * null date, previousDT is set to now, so the gap is about 0 and the result is normally false.
     */
    private boolean CheckNeedToDisplay(Date pDateTimeUTC) {
        Date currentDT = new Date();
        Date previousDT = new Date();

        if(pDateTimeUTC != null)
            previousDT = pDateTimeUTC;

        return Math.abs(currentDT.getTime() - previousDT.getTime()) >= 15;
    }
}
