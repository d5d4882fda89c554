package com.ralnotix.optimise.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralnotix.optimise.activities.DeviceChecksActivity;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Battery;
import com.ralnotix.optimise.objects.CachedDeviceChecks;
import com.ralnotix.optimise.objects.HealthScore;
import com.ralnotix.optimise.objects.Mobile;
import com.ralnotix.optimise.objects.Ram;
import com.ralnotix.optimise.objects.Storage;
import com.ralnotix.optimise.objects.Wifi;
import com.ralnotix.optimise.utils.CustomString;

import java.util.ArrayList;

/**
 * The checks run from the screen: runs the enabled checks, shows each result on
 * DeviceChecksActivity and keeps it in CachedDeviceChecks, then stores a "Manual" results row and
 * uploads the stored rows.
 */
public class DeviceChecksService extends IntentService
{
    public DeviceChecksService()
    {
        super(DeviceChecksService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            try
            {
                OptimiseSetup setup = DeviceChecks.loadSetup(getApplicationContext());
                if(setup==null)
                    return;

                // A new list for this run, filled line by line as the codes go out.
                final ArrayList<String> cachedDeviceChecks = new ArrayList<String>();
                CachedDeviceChecks.cachedDeviceChecks = cachedDeviceChecks;

                DeviceChecks.Run run = DeviceChecks.runChecks(getApplicationContext(), setup, new DeviceChecks.Listener()
                {
                    @Override
                    public void checkDone(String check, int code)
                    {
                        sendToDeviceChecksActivity(code);
                        cachedDeviceChecks.add(check + code);
                    }
                });

                // The detail screens read these, and the score is shown on code 1.
                if(run.wifi!=null)
                    Wifi.current = run.wifi;
                if(run.mobile!=null)
                    Mobile.current = run.mobile;
                if(run.battery!=null)
                    Battery.current = run.battery;
                if(run.storage!=null)
                    Storage.current = run.storage;
                if(run.ram!=null)
                    Ram.current = run.ram;
                HealthScore healthScore = new HealthScore(run.scores.size());
                for(Integer score : run.scores)
                    healthScore.addScore(score);
                HealthScore.healthScore = healthScore;

                // The same time text that code 15 puts on the screen.
                cachedDeviceChecks.add("Last sync " + CustomString.getUserFriendlyTimeStamp());
                sendToDeviceChecksActivity(15);
                sendToDeviceChecksActivity(1);

                int deviceHealthValue = -1;
                String deviceHealthResult = "";
                if(!run.scores.isEmpty())
                {
                    deviceHealthValue = healthScore.workOutHealthScore();
                    deviceHealthResult = HealthScore.determineResult(deviceHealthValue);
                }
                DeviceChecks.storeResults(getApplicationContext(), run, deviceHealthValue, deviceHealthResult, "", "Manual");
                DeviceChecks.uploadStoredRows(getApplicationContext(), "deviceChecksService");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts code to the device checks screen when one has been created; the handler runs it on the
     * main thread.
     */
    private void sendToDeviceChecksActivity(int code)
    {
        if(DeviceChecksActivity.handler!=null)
            DeviceChecksActivity.handler.sendEmptyMessage(code);
    }
}
