/*
 * Thread subclass that carries a SQLite database handle for its run code.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseAdapterExecutionThread extends Thread {
    public SQLiteDatabase dataBase;
}
