package com.ralnotix.optimise.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Ping;
import com.ralnotix.optimise.utils.CustomNumber;

/**
 * Alarm target of the Wi-Fi ping test: when the setup enables it, pings WIFI_PING_SERVER, stores a
 * "Ping" results row and sets the next run WIFI_PING_INTERVAL minutes on.
 */
public class PingService extends IntentService
{
    public PingService()
    {
        super(PingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            try
            {
                OptimiseSetup setup = DeviceChecks.loadSetup(getApplicationContext());
                if(setup!=null && setup.getRunWifiPingTestFlag()==1)
                {
                    Ping ping = DeviceChecks.ping(setup.getWifiPingServer());
                    DeviceChecks.storePingResults(getApplicationContext(), ping);

                    // An interval that is not above 0 minutes falls back to the default.
                    long interval = ApplicationConstants.PING_TESTS_DEFAULT_INTERVAL;
                    if(setup.getWifiPingInterval()>0)
                        interval = CustomNumber.convertMinutesToMilliseconds(setup.getWifiPingInterval());
                    AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent pingServiceIntent = new Intent(getApplicationContext(), PingService.class);
                    // The same PendingIntent as InitService's and BootCompletedService's, so this
                    // replaces their alarm rather than adding one.
                    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, pingServiceIntent, 0);
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+interval, pendingIntent);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
