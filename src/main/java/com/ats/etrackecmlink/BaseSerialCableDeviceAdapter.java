/*
 * Serial-cable adapter base over the database-bearing adapter; FindDevice here always returns an
 * empty string.
 */
package com.ats.etrackecmlink;

public class BaseSerialCableDeviceAdapter extends BaseDeviceAdapter {

    private String LOG_TAG = "BaseBSCDeviceAdptr";

    public BaseSerialCableDeviceAdapter(){

    }

    public String FindDevice() {

        return "";

    }

}
