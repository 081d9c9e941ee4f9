/*
 * Finds a paired Bluetooth device whose name starts with a given prefix and records its name,
 * address and one service UUID for subclasses. FindDeviceFromList tries each prefix from
 * setDeviceList in order through FindDevice, which sets findDevicePrefix and deviceFound as shared
 * state. Results are returned as strings: empty on success, otherwise a localized message.
 */
package com.ats.etrackecmlink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.List;
import java.util.Set;

public class BaseBlueToothDeviceAdapter extends BaseDeviceAdapter {
    private String LOG_TAG = "BaseBTDeviceAdptr";

    protected String deviceInfo;
    protected String deviceName;
    protected String deviceAddress;

    protected BluetoothDevice bluetoothDevice;
    protected BluetoothAdapter bluetoothAdapter;
    protected ParcelUuid[] parcelUuids;
    protected ParcelUuid parcelUuid;
    /**
     * Index into the found device's UUID array. It is 0 unless a subclass sets it, and a value
     * beyond the array is caught as an unexpected exception in FindDevice.
     */
    protected int indexParcelUuidToUse;

    protected boolean deviceFound;

    protected String findDevicePrefix;
    protected List<String> devicesToFind;

    /**
     * Must be called before FindDeviceFromList, which iterates this list directly.
     */
    protected void setDeviceList(List<String> deviceList){
        devicesToFind = deviceList;
    }

    /**
     * Returns the message from the last prefix tried, so "" means a device was found. An empty
     * list returns "" without searching and leaves deviceFound as it was.
     */
    protected String FindDeviceFromList(){
        String returnValue = "";

        for (String devicePrefix : devicesToFind) {
            findDevicePrefix = devicePrefix;
            // FindDevice reads the prefix from the field set just above, so these two lines must
            // stay in this order.
            returnValue = FindDevice();
            if(deviceFound == true)
                break;
        }

        return returnValue;
    }

    protected String FindDevice(){
        String returnValue = "";

        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                returnValue = MainActivity.resources.getString(R.string.GLOBAL_No_default_Bluetooth);
            } else {
                // Reset on each call so that FindDeviceFromList's check reflects only the current
                // prefix.
                deviceFound = false;
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // There are paired devices. Get the name and address of each paired device.
                    for (BluetoothDevice device : pairedDevices) {
                        // A null prefix matches nothing, so the search ends with the
                        // no-device-found message.
                        if(findDevicePrefix != null)
                            if (device.getName().toUpperCase().indexOf((findDevicePrefix).toUpperCase()) == 0) {
                                bluetoothDevice = device;
                                deviceFound = true;
                                deviceAddress = device.getAddress();
                                deviceName = device.getName();
                                deviceInfo = device.getName() + " " +  device.getAddress();
                                parcelUuids = device.getUuids();
                                parcelUuid =  parcelUuids[indexParcelUuidToUse];
                                deviceFound = true;
                                returnValue = "";
                                break;
                            }
                    }

                    if(deviceFound == false)
                        returnValue = MainActivity.resources.getString(R.string.GLOBAL_No_device_found);
                }
                else {
                    returnValue = MainActivity.resources.getString(R.string.GLOBAL_No_paired_devices);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            returnValue = MainActivity.resources.getString(R.string.GLOBAL_Unexpected_Exception) + " " + e.getMessage();
        }

        return returnValue;
    }

    public static final String GENERAL_BLUETOOTH_ADAPTER_UNEXPECTED_EXCEPTION = "Unexpected Exception: ";
    public static final String GENERAL_BLUETOOTH_ADAPTER_NO_DEVICE_FOUND = "No device found that matches prefix!";
    public static final String GENERAL_BLUETOOTH_ADAPTER_NO_PAIRED_DEVICES = "No paired devices detected!";
    public static final String GENERAL_BLUETOOTH_ADAPTER_NO_BLUETOOTH_ADAPTER = "No default Bluetooth Adapter found!";
}
