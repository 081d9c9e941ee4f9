/*
 * Opens MainActivity each time this receiver gets a broadcast, without checking the intent's
 * action.
 */
package com.ats.etrackecmlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d ("BootReceiver", "Entered");

        try
        {
            Intent myIntent = new Intent(context, MainActivity.class);
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
