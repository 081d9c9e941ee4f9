package com.ats.etrackecmlink.startechcable;

import android.content.SharedPreferences;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.SerialUsbFT31xUARTInterface;

/**
 * The FT31x UART interface under the name the SunTech read thread uses; the first argument is
 * the caller's device number.
 */
public class StarTechCableFT31xUARTDeviceA extends SerialUsbFT31xUARTInterface {

    /**
     * The main activity is the Context from which the USB manager is taken.
     */
    public StarTechCableFT31xUARTDeviceA(int pDeviceNumber, MainActivity pMainActivity, SharedPreferences pSharedPreferences) {
        super(pMainActivity, pSharedPreferences);
    }
}
