/*
 * Adds a protected database field, not assigned here, to the location adapter; getDataBase returns
 * it.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseDeviceAdapter extends BaseLocationServiceAdapter {
    protected SQLiteDatabase dataBase;

    public BaseDeviceAdapter() {

    }

    public SQLiteDatabase getDataBase() {
        return dataBase;
    }

}
