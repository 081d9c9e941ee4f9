package com.ats.etrackecmlink;

import android.content.Context;
import android.content.Intent;

import com.ats.etrackecmlink.util.SendLog;

/**
 * Starts SendLog, which writes the current logcat to a file and uploads it. Callable from any
 * thread; it returns at once.
 */
public class LogCatter {

    public static void handleLogCatRequest(Context pContext) {
        Intent intent = new Intent(pContext, SendLog.class);
        // Starting an activity from a non-Activity context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intent);
    }
}
