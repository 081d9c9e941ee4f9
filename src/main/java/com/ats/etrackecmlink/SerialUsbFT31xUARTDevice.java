/*
 * Adds nothing of its own and passes the context and preferences straight to
 * SerialUsbFT31xUARTInterface.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.SharedPreferences;

public class SerialUsbFT31xUARTDevice extends SerialUsbFT31xUARTInterface {

    public SerialUsbFT31xUARTDevice(Context context, SharedPreferences sharePrefSettings){
        super(context, sharePrefSettings);
    }

}
