package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

/*
Monitor the speed data and calculate the odometer value from speed, rather than
depending upon reading the odometer (which may not be supported by the vehicle).
 */
public class DerivedOdometer
{
    //**********************************************************************************************
    //**    Define variables
    //**********************************************************************************************
    //Presets

    private MainActivity mainActivity;
    /**
     * Used only as a fallback source for the odometer when a calculation throws.
     */
    private VehicleStatus vehicleStatus;
    private SQLiteDatabase dataBase;
    private String LOG_TAG = "DerivedOdometer";

    //Conversion factors. Do not change these values unless the conversion formula requires it.
    private static float CONVERT_KM_PER_MILE = 1.60934f; //Kilometers = Miles * 1.60934
    private static float CONVERT_MILES_PER_METER = 0.0006213712f; //Miles = meters * 0.0006213712
    /**
     * Works out to about 0.62137 miles per kilometer.
     */
    private static float CONVERT_MILES_PER_KILOMETER = 1/CONVERT_KM_PER_MILE; //equivalent miles per kilometer

    //These keep track of speed, time and distance across multiple readings of speed
    private double cumulativeDistance = 0;  //in kilometers
    public double cumulativeMilesSinceReset = 0; //in miles
    private boolean firstTimeSpeedFlag = true;
    double previousSpeedResultMetric = 0;
    double averageSpeedResultMetric = 0;
    long timeInterval = 0;
    long currentTime = 0;
    long previousTime = 0;
    double distanceInterval = 0;

    /**
     * Whole miles copied from the activity on every calculation. A change in it restarts the
     * distance count.
     */
    private int baseOdometerValue = 0; //the last get/put on the ATSControl odometer contains the base value at the time and the distance since.
    private int previousBaseOdometerValue = 0;
    private String odometerReadText = "";

    //This is the value which will be returned upon request to obtain the current odometer value
    public double odometerResult; //in miles


    //**********************************************************************************************
    //**    Constructor
    //**********************************************************************************************
    public DerivedOdometer (MainActivity mainActivity, VehicleStatus vehicleStatus, SQLiteDatabase dataBase)
    {
        this.mainActivity = mainActivity;
        this.vehicleStatus = vehicleStatus;
        this.dataBase = dataBase;
        firstTimeSpeedFlag = true;
    }



    //**********************************************************************************************
    //**    Caclulate odometer
    //**********************************************************************************************
    //This method written to accept miles and convert it to kilometers.
    public boolean calculateOdometerMI (double currentSpeedResultMiles, boolean allowZero)
    {
        // Example: 60 mph times 1.60934 gives about 96.56 km/h.
        return calculateOdometerKM (currentSpeedResultMiles * CONVERT_KM_PER_MILE, allowZero); //convert to KM per hour and use
    }

    //
    //Calculate the odometer total each time the speed changes. We track distance into changes in value for miles or kilometers,
    //reset the cumulative miles when the ATSControl odometer is changed.
    public boolean calculateOdometerKM (double currentSpeedResultMetric, boolean allowZero)
    {
        boolean returnValue = false;

        try
        {
            //Access the base odometer value before relevant speed calculations.
            baseOdometerValue = mainActivity.baseOdometerValue;

            //If the odometer value is zero and zero is not allowed, don't process
            if ((baseOdometerValue == 0) && !allowZero) {return returnValue;}

            currentTime = System.currentTimeMillis();

            //If the base odometer value has changed, then reset the first read flag
            if (previousBaseOdometerValue != baseOdometerValue)
            {
                // A new base discards all distance counted against the old one.
                mainActivity.firstReadOnOdometer = true;
                previousBaseOdometerValue = baseOdometerValue;
            }

            //On the first read after the base odometer is set, start counting from the base value again.
            if (mainActivity.firstReadOnOdometer)
            {
                //reset the cumulative miles and store the base odometer reading
                cumulativeMilesSinceReset = 0;
                cumulativeDistance = 0;
                // Saves the new base with zero miles so the stored state matches the restart.
                UpdateATSControlOdometer(mainActivity.baseOdometerValue, cumulativeMilesSinceReset);

                mainActivity.firstReadOnOdometer = false;

                // Stores the time and speed here so the next reading measures its interval from
                // this point.
                previousTime = currentTime;
                previousSpeedResultMetric = currentSpeedResultMetric;
            }
            else
            {
                //skip this if it is the first speed read set the base odometer value.
                if (!firstTimeSpeedFlag)
                {
                    // Uses the average of the two readings, as a trapezoid estimate, so the change
                    // in speed across the interval is counted.
                    averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2;

                    WriteLogCat("currentSpeedMetric: " + String.valueOf(currentSpeedResultMetric) + "," +
                                "previousSpeedMetric: " + String.valueOf(previousSpeedResultMetric) +
                                "averageSpeedMetric: " + String.valueOf(averageSpeedResultMetric));

                    timeInterval = currentTime - previousTime;
                    WriteLogCat("time interval ms: " + String.valueOf(timeInterval));

                    //milliseconds */ 1000 to convert to seconds /3600 * km per hour to get change in kilometers.
                    distanceInterval = (averageSpeedResultMetric * timeInterval) / 3600000;
                    WriteLogCat("delta km:" + String.valueOf(distanceInterval));

                    //Update the cumulative values
                    WriteLogCat("initial cumulativeDistance:" + String.valueOf(cumulativeDistance));
                    cumulativeDistance = cumulativeDistance + distanceInterval;
                    WriteLogCat("updated cumulativeDistance: " + String.valueOf(cumulativeDistance));

                    WriteLogCat("initial cumulativeMilesSinceReset:" + String.valueOf(cumulativeMilesSinceReset));
                    // Recomputed from the kilometer total each time rather than added to, so
                    // rounding in miles does not build up.
                    cumulativeMilesSinceReset = cumulativeDistance * CONVERT_MILES_PER_KILOMETER;
                    WriteLogCat("updated cumulativeMilesSinceReset:" + String.valueOf(cumulativeMilesSinceReset));

                    previousTime = currentTime;
                    previousSpeedResultMetric = currentSpeedResultMetric;
                }
            }

            // This sum is only ever computed in memory. Only the reset path writes MilesSinceReset
            // to the table.
            odometerResult = cumulativeMilesSinceReset + baseOdometerValue;  //Return the odometer result in miles
            firstTimeSpeedFlag = false;
        }
        catch (Exception e)
        {
            // On any exception the last odometer from vehicle status is reported. The method still
            // returns true.
            odometerResult = vehicleStatus.getPreviousOdometer();
        }

        WriteLogCat("odometerResult: " + String.valueOf(odometerResult));

        returnValue = true;
        return returnValue;
    }

    //**********************************************************************************************
    //**    SQLite
    //**********************************************************************************************
    //Update the odometer reading in the ATSControl table after the cumulative miles is calculated.
    //Calculations must ALWAYS use the base reading and the cumulative miles since that base reading.
    private void UpdateATSControlOdometer (int odometerEntered, double cumulativeMilesSinceReset)
    {
        UpdateATSControlOdometer (odometerEntered, cumulativeMilesSinceReset, dataBase);
    }

    //Store the base reading and miles since reset, and set the OdometerSet flag to 1.
    private void UpdateATSControlOdometer (int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase)
    {
        String odometerSet = "1";

        // Overwrites the single row whose ATS column is 'ATS' and marks the odometer as set.
        String sql = "UPDATE ATSControl"
                + " SET BaseOdometerReading"   + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(odometerEntered), " ")
                + " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ")
                + " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ")
                + " WHERE ATS = 'ATS'";

        dataBase.execSQL(sql);
    }

    //*********************************************************************************************
    //**    Utilities
    //*********************************************************************************************
    private void WriteLogCat (String logText)
    {
        Log.i (LOG_TAG, logText);                                            //Write to Log Cat
    }

}
