/*
 * Decides, each time it is started, whether to launch the headless device checks now. Two
 * AsyncTasks run in order. AssignObjects reloads the first setup and device-details rows into
 * their static fields and resets the Headless current objects. Its onPostExecute then starts
 * DetermineWhetherToAutoRunTests, which reads that static setup on a background thread. Only a
 * true answer schedules HeadlessDeviceChecksService through CustomAlarmManager.
 */
package com.ralnotix.optimise.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.HeadlessBattery;
import com.ralnotix.optimise.objects.HeadlessMobile;
import com.ralnotix.optimise.objects.HeadlessRam;
import com.ralnotix.optimise.objects.HeadlessStorage;
import com.ralnotix.optimise.objects.HeadlessWifi;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;

import java.util.ArrayList;

public class AutoRunTestsService2 extends IntentService
{
    public AutoRunTestsService2()
    {
        super("AutoRunTestsService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            assignObjects();
        }
    }

    private void assignObjects()
    {
        new AssignObjects().execute();
    }

    private void determineWhetherToAutoRunTests()
    {
        new DetermineWhetherToAutoRunTests().execute();
    }

    private void runHeadlessDeviceChecksService()
    {
        // Schedules a one-off alarm under the DEVICE_CHECKS_SERVICE id with a delay argument of
        // 100, instead of starting the service directly.
        new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), HeadlessDeviceChecksService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.DEVICE_CHECKS_SERVICE, 100);
    }

    @SuppressLint("StaticFieldLeak")
    private class AssignObjects extends AsyncTask<String, Void, Boolean>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        public Boolean doInBackground(String... params)
        {
            ArrayList<OptimiseSetup> optimiseSetups= OptimiseSetup.getArrayListBasedOnDatabaseData(getApplicationContext(), null);
            // An empty table keeps the earlier static value, which may be null or a setup loaded
            // by a previous run.
            if(!optimiseSetups.isEmpty())
            {
                OptimiseSetup.optimiseSetup = optimiseSetups.get(0);
            }
            ArrayList<DeviceDetails> deviceDetailsArrayList = DeviceDetails.getArrayListBasedOnDatabaseData(getApplicationContext(), null);
            if(!deviceDetailsArrayList.isEmpty())
            {
                DeviceDetails.deviceDetails = deviceDetailsArrayList.get(0);
            }
            HeadlessWifi.current=new HeadlessWifi(0, "", "", "", "", "", "", "", "");
            HeadlessMobile.current=new HeadlessMobile(0, "", "", "", "", "", "", "");
            HeadlessBattery.current=new HeadlessBattery(0, "");
            HeadlessStorage.current=new HeadlessStorage(0, "", "", "", "");
            HeadlessRam.current=new HeadlessRam(0, "", "", "", "");
            return true;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            // Runs only after the static setup is filled, because the decision below reads it.
            determineWhetherToAutoRunTests();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DetermineWhetherToAutoRunTests extends AsyncTask<String, Void, Boolean>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        public Boolean doInBackground(String... params)
        {
            boolean result=false;
            // A missing setup, or a flag other than 1, leaves the result false, so no checks run.
            if(OptimiseSetup.optimiseSetup!=null)
            {
                if(OptimiseSetup.optimiseSetup.getAutoRunTestsFlag()==1)
                {
                    String interval=OptimiseSetup.optimiseSetup.getAutoRunTestsInterval();
                    // The interval value chooses the mode. Any value other than "0" means run
                    // whenever the current time falls outside the blackout window. "0" means run
                    // on chosen days at a chosen hour.
                    if(!interval.equalsIgnoreCase("0"))
                    {
                        String autoRunTestBlackout=OptimiseSetup.optimiseSetup.getAutoRunTestsBlackout();
                        // The current time without seconds is compared with the start and end
                        // times split out of the blackout setting; inside that window the result
                        // stays false.
                        String time= CustomString.getCurrentJsonSafeTimeNoSeconds();
                        String[] timePeriod= CustomString.getStartAndEndTimeFromTimePeriod(autoRunTestBlackout);
                        if(CustomString.isTimeOutsideOfSpecifiedTimePeriod(time, timePeriod))
                            result=true;

                    }
                    else
                    {
                        String autoRunTestsDays=OptimiseSetup.optimiseSetup.getAutoRunTestsDays();
                        String currentDay=CustomString.getCurrentDay();
                        // The day test is a substring match of the current day string within the
                        // stored days text, not a lookup in a list.
                        if(autoRunTestsDays.contains(currentDay))
                        {
                            String hour= CustomString.getHourFromTime(OptimiseSetup.optimiseSetup.getAutoRunTestsTime());
                            String currentHour=CustomString.getCurrentHour();
                            // The hour is also matched with contains, against the hour taken from
                            // the stored run time.
                            if((hour.contains(currentHour)))
                                result=true;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            // A false result ends the run with nothing scheduled; the next alarm-driven start of
            // this service decides again.
            if(result)
            {
                runHeadlessDeviceChecksService();
            }
        }
    }
}
