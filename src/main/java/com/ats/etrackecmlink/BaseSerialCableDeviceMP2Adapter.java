/*
 * Holds the shared state for serial-cable adapters that use the MP2 message receiver: the
 * receiver, a database handle, a database handler and an input thread. Subclasses fill these in,
 * and the MP2 read thread copies dataBase and reaches the receiver through the getter.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseSerialCableDeviceMP2Adapter extends BaseSerialCableDeviceAdapter {

    protected BaseSerialCableDeviceMP2Adapter callingAdapter;
    private static final String LOG_TAG = "BaseSCDeviceMP2Adptr";
    protected BaseGPSMessageReceiverMP2 gpsMessageReceiverMP2;
    protected SQLiteDatabase dataBase;
    protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;
    protected Thread inputThread;
    public BaseSerialCableDeviceMP2Adapter() {
    }

    public BaseSerialCableDeviceMP2Adapter(BaseSerialCableDeviceMP2Adapter pAdapter) {
        callingAdapter = pAdapter;

    }

    public BaseGPSMessageReceiverMP2 getGpsMessageReceiverMP2() {
        return gpsMessageReceiverMP2;
    }

    public void setGpsMessageReceiverMP2(BaseGPSMessageReceiverMP2 pGPSMessageReceiverMP2) {
        gpsMessageReceiverMP2 = pGPSMessageReceiverMP2;
    }

}
