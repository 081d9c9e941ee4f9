/*
 * Shows one warning at a time in a shared TextView for five conditions, such as a VIN mismatch or
 * a moving vehicle with no one logged in. Each condition keeps an active flag and a date. Each
 * public method passes them to AlertForGeneric and stores the returned date. The text is not set
 * on the first call. It is set only when a call comes at least 15 seconds after the stored date,
 * which then restarts the 15-second wait.
 */
package com.ats.etrackecmlink;

import android.widget.TextView;

import java.util.Date;

public class AlertManager {

    private static final String ALERT_VINMISMATCH = "The VIN entered does not match the VIN from the ECM!";
    private static final String ALERT_MISSINGECMCONNECTIONID = "The ECM Connection ID is missing!";
    private static final String ALERT_INVALIDECMCONNECTIONID = "The ECM Connection ID is invalid!";
    private static final String ALERT_DISABLEDLOCATIONCONNECTION = "The 'LOCATION' connection is disabled!";

    private static final String ALERT_MOVINGNOLOGIN = "Vehicle is moving but no Driver/Codriver has logged in!";

    /**
     * Every alert writes to this one view, so the most recently displayed alert replaces whatever
     * text was there.
     */
    private TextView tvText;

    private boolean vinMismatchIsActive;
    private boolean missingECMConnectionIDIsActive;
    private boolean invalidECMConnectionIDIsActive;
    private boolean disabledLocationConnectionIsActive;

    private boolean movingNoDriversIsActive;

    private Date vinMismatchUTC;
    private Date missingECMConnectionIDUTC;
    private Date invalidECMConnectionIDUTC;
    private Date disabledLocationConnectionUTC;

    private Date movingNoDriversUTC;

    public AlertManager(TextView pText){
        tvText = pText;
    }

    /**
     * Example: the first call at 0 s stores 0 s and shows nothing. A call at 10 s finds a 10 s gap
     * and keeps 0 s. A call at 16 s shows the text and stores 16 s.
     */
    public void AlertForMovingNoDrivers(){
        movingNoDriversUTC = AlertForGeneric( movingNoDriversIsActive, movingNoDriversUTC, ALERT_MOVINGNOLOGIN);
        // The flag is set only after the call, so the first call still sees it false and stores
        // the current time as the start of the wait.
        movingNoDriversIsActive = true;
    }

    public void AlertForVINMismatch(){
        vinMismatchUTC = AlertForGeneric( vinMismatchIsActive, vinMismatchUTC, ALERT_VINMISMATCH);
        vinMismatchIsActive = true;
    }

    public void AlertForMissingECMConnectionID(){
        missingECMConnectionIDUTC = AlertForGeneric( missingECMConnectionIDIsActive, missingECMConnectionIDUTC, ALERT_MISSINGECMCONNECTIONID);
        missingECMConnectionIDIsActive = true;
    }

    public void AlertForInvalidECMConnectionID(){
        invalidECMConnectionIDUTC = AlertForGeneric( invalidECMConnectionIDIsActive, invalidECMConnectionIDUTC, ALERT_INVALIDECMCONNECTIONID);
        invalidECMConnectionIDIsActive = true;
    }

    public void AlertForDisabledLocationConnection(){
        disabledLocationConnectionUTC = AlertForGeneric( disabledLocationConnectionIsActive, disabledLocationConnectionUTC, ALERT_DISABLEDLOCATIONCONNECTION);
        disabledLocationConnectionIsActive = true;
    }

    /**
     * Returns the alert's new date, which the caller stores with its flag: now when the alert
     * first becomes active or is shown, else the date it had.
     */
    private Date AlertForGeneric(boolean pActive, Date pDateTimeUTC, String pText){
        // This must run on the date from before this call, so the gap is measured from the alert's
        // start or from its last display.
        boolean doDisplay = CheckNeedToDisplay(pDateTimeUTC);

        Date actDT = pDateTimeUTC;
        if(!pActive) actDT = new Date();
        if(doDisplay) {
            actDT = new Date();
            tvText.setText(pText);
        }
        return actDT;
    }

    /**
     * Date.getTime() is in milliseconds, so the threshold is 15 seconds. With a null date,
     * previousDT is set to now, so the gap is about 0 and the result is normally false.
     */
    private boolean CheckNeedToDisplay(Date pDateTimeUTC) {
        Date currentDT = new Date();
        Date previousDT = new Date();

        if(pDateTimeUTC != null)
            previousDT = pDateTimeUTC;

        return Math.abs(currentDT.getTime() - previousDT.getTime()) >= 15 * 1000;
    }
}
