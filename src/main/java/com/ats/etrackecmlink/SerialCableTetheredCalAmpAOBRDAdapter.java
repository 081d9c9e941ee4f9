/*
 * Configures a StarTech MPx adapter for a tethered device. The first constructor applies fixed
 * UART settings after the base constructor runs. The second passes the caller's settings to the
 * base instead. Both constructors then set the message framing characters STX, ETX and RS.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.startechcable.StarTechCableMPxAdapter;

public class SerialCableTetheredCalAmpAOBRDAdapter extends StarTechCableMPxAdapter{

    private String LOG_TAG = "SCACalampMP2";

    public SerialCableTetheredCalAmpAOBRDAdapter(MainActivity pMainActivity, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, SQLiteDatabase pDataBase){ //UART Interface Adapters
        super (pMainActivity, pDataBase);
        // These setters run after super returns, so they override whatever the base constructor
        // set.
        setUART();
        setMP();
    }
    public SerialCableTetheredCalAmpAOBRDAdapter(MainActivity pMainActivity, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, SQLiteDatabase pDataBase,
                                                 int pBaudRate, byte pDataBits, byte pStopBits, byte pParity, byte pFlowControl){ //UART Interface Adapters
        super (pMainActivity, pDataBase, pBaudRate, pDataBits, pStopBits, pParity, pFlowControl);
        setMP();
    }


    private void setUART() {
            // The line is fixed at 9600 baud, 8 data bits, parity 0 and flow control 0. Stop bits
            // keep the base value.
            setBaudRate(9600);
            setDataBits((byte) 8);
            setParity((byte) 0);
            setFlowControl((byte) 0);
    }

    // Message framing characters
    private void setMP() {
        STX = "<";
        ETX = ">";
        RS = "|";
    }
}
