/*
 * On power connection, reads the first saved setup row and, if that row asks for the battery
 * status screen, starts that activity with two extras taken from the setup.
 */
package com.ralnotix.optimise.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralnotix.optimise.activities.BatteryStatusActivity;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;

public class PowerConnectedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            Intent batteryStatusIntent=new Intent(context, BatteryStatusActivity.class);
            // A receiver has no activity task of its own, so the new-task flag is needed to start
            // an activity from here.
            batteryStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty setup table makes get(0) throw; the catch then prints the trace and shows
            // the exception message as a toast, and no activity starts.
            OptimiseSetup optimiseSetup=OptimiseSetup.getArrayListBasedOnDatabaseData(context, null).get(0);
            if((optimiseSetup.getShowBatteryStatusFlag()==1))
            {
                if((optimiseSetup.getHideWhenOnChargeFlag()==1))
                {
                    batteryStatusIntent.putExtra("hideWhenOnCharge", "yes");
                }
                else
                {
                    batteryStatusIntent.putExtra("hideWhenOnCharge", "no");
                }
                // The minute count travels as a string, for example 5 is sent as "5".
                batteryStatusIntent.putExtra("permanentlyDisplayAfterNumberOfMinutes", Integer.toString(optimiseSetup.getPermanentlyDisplayAfterNumberOfMinutes()));
                context.startActivity(batteryStatusIntent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
