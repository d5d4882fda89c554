/*
 * Each start with a non-null intent opens BatteryStatusActivity2 from the application context. The
 * new-task flag is what allows an activity launch from outside an activity, and the forward-result
 * flag is also set.
 */
package com.ralnotix.optimise.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralnotix.optimise.activities.BatteryStatusActivity2;

public class BatteryStatusService extends IntentService
{
    public BatteryStatusService()
    {
        super(BatteryStatusService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            Intent batteryStatusIntent=new Intent(getApplicationContext(), BatteryStatusActivity2.class);
            batteryStatusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            batteryStatusIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            getApplicationContext().startActivity(batteryStatusIntent);
        }
    }
}
