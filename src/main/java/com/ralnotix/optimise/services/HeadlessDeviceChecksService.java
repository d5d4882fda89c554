package com.ralnotix.optimise.services;

import android.app.IntentService;
import android.app.usage.UsageStats;
import android.content.Intent;

import com.ralnotix.optimise.databaseobjects.OptimiseForegroundApps;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.HeadlessActiveTests;
import com.ralnotix.optimise.objects.HeadlessBattery;
import com.ralnotix.optimise.objects.HeadlessHealthScore;
import com.ralnotix.optimise.objects.HeadlessMobile;
import com.ralnotix.optimise.objects.HeadlessRam;
import com.ralnotix.optimise.objects.HeadlessStorage;
import com.ralnotix.optimise.objects.HeadlessWifi;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The scheduled checks, started by AutoRunTestsService2: the same checks as DeviceChecksService
 * without a screen, an "Auto" results row, the foreground apps when the setup asks for them, then
 * the upload of the stored rows.
 */
public class HeadlessDeviceChecksService extends IntentService
{
    public HeadlessDeviceChecksService()
    {
        super(HeadlessDeviceChecksService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            HeadlessActiveTests.headlessActiveTests.incrementNumberOfTests();
            try
            {
                OptimiseSetup setup = DeviceChecks.loadSetup(getApplicationContext());
                if(setup!=null)
                {
                    DeviceChecks.Run run = DeviceChecks.runChecks(getApplicationContext(), setup, null);

                    if(run.wifi!=null)
                        HeadlessWifi.current = new HeadlessWifi(run.wifi.getValue(), run.wifi.getResult(), run.wifi.getImei(), run.wifi.getWifiMac(),
                                run.wifi.getIpAddress(), run.wifi.getNetwork(), run.wifi.getSignal(), run.wifi.getPingSuccessRate(),
                                run.wifi.getPingSuccessPercentage(), run.wifi.getIndividualHealthScore());
                    if(run.mobile!=null)
                        HeadlessMobile.current = new HeadlessMobile(run.mobile.getValue(), run.mobile.getResult(), run.mobile.getIpAddress(),
                                run.mobile.getSignal(), run.mobile.getConnectionType(), run.mobile.getNetworkProvider(), run.mobile.getPingSuccessRate(),
                                run.mobile.getPingSuccessPercentage(), run.mobile.getIndividualHealthScore());
                    if(run.battery!=null)
                        HeadlessBattery.current = new HeadlessBattery(run.battery.getValue(), run.battery.getResult(), run.battery.getIndividualHealthScore());
                    if(run.storage!=null)
                        HeadlessStorage.current = new HeadlessStorage(run.storage.getValue(), run.storage.getResult(), run.storage.getTotal(),
                                run.storage.getFree(), run.storage.getUsed(), run.storage.getIndividualHealthScore());
                    if(run.ram!=null)
                        HeadlessRam.current = new HeadlessRam(run.ram.getValue(), run.ram.getResult(), run.ram.getTotal(),
                                run.ram.getFree(), run.ram.getUsed(), run.ram.getIndividualHealthScore());
                    HeadlessHealthScore headlessHealthScore = new HeadlessHealthScore(run.scores.size());
                    for(Integer score : run.scores)
                        headlessHealthScore.addScore(score);
                    HeadlessHealthScore.headlessHealthScore = headlessHealthScore;

                    int deviceHealthValue = -1;
                    String deviceHealthResult = "";
                    if(!run.scores.isEmpty())
                    {
                        deviceHealthValue = headlessHealthScore.workOutHealthScore();
                        deviceHealthResult = HeadlessHealthScore.determineResult(deviceHealthValue);
                    }

                    // The foreground apps rows carry this run's STATUS_APP_REFERENCE in REFERENCE.
                    String statusAppReference = "";
                    ArrayList<UsageStats> usageStatsArrayList = new ArrayList<UsageStats>();
                    if(setup.getRunForegroundAppsTest()==1)
                    {
                        statusAppReference = UUID.randomUUID().toString();
                        usageStatsArrayList = DeviceInformation.getUsageStatsArrayList(getApplicationContext());
                    }
                    DeviceChecks.storeResults(getApplicationContext(), run, deviceHealthValue, deviceHealthResult, statusAppReference, "Auto");
                    // Times in milliseconds, as the platform gives them.
                    for(UsageStats usageStats : usageStatsArrayList)
                    {
                        OptimiseForegroundApps.insertObject(getApplicationContext(), new OptimiseForegroundApps(usageStats.getPackageName(),
                                (int) usageStats.getTotalTimeInForeground(), statusAppReference, Long.toString(usageStats.getFirstTimeStamp()),
                                Long.toString(usageStats.getLastTimeStamp()), Long.toString(usageStats.getLastTimeUsed())));
                    }

                    DeviceChecks.uploadStoredRows(getApplicationContext(), "headlessDeviceChecksService");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            HeadlessActiveTests.headlessActiveTests.decrementNumberOfTests();
        }
    }
}
