/*
 * On power disconnection, cancels the alarms registered under the BATTERY_STATUS_SERVICE id.
 */
package com.ralnotix.optimise.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnotix.optimise.utils.CustomAlarmManager;

public class PowerDisconnectedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.BATTERY_STATUS_SERVICE);
    }
}
