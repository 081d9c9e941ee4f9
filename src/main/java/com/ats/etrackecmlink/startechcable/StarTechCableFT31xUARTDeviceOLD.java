package com.ats.etrackecmlink.startechcable;

import android.content.SharedPreferences;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.SerialUsbFT31xUARTInterface;

/**
 * The FT31x UART interface under the name the MPx read thread uses.
 */
public class StarTechCableFT31xUARTDeviceOLD extends SerialUsbFT31xUARTInterface {

    /**
     * The main activity is the Context from which the USB manager is taken.
     */
    public StarTechCableFT31xUARTDeviceOLD(MainActivity pMainActivity, SharedPreferences pSharedPreferences) {
        super(pMainActivity, pSharedPreferences);
    }
}
