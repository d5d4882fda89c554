/*
 * Loads the saved setup and device details into shared static fields, then schedules the repeating
 * alarm for AutoRunTestsService2. The work runs as a chain of two AsyncTasks: ManageDatabase makes
 * sure the database file exists, and its onPostExecute starts AssignObjects. The background step
 * of AssignObjects fills OptimiseSetup.optimiseSetup, DeviceDetails.deviceDetails and blank
 * Headless current objects. Its onPostExecute then picks the repeat interval from that setup. The
 * order matters because the interval is read from the static setup that the second task has just
 * filled.
 */
package com.ralnotix.optimise.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.database.DatabaseHelper;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.HeadlessBattery;
import com.ralnotix.optimise.objects.HeadlessMobile;
import com.ralnotix.optimise.objects.HeadlessRam;
import com.ralnotix.optimise.objects.HeadlessStorage;
import com.ralnotix.optimise.objects.HeadlessWifi;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomNumber;
import com.ralnotix.optimise.utils.WorkWithFile;

import java.util.ArrayList;

public class AutoRunTestsService1 extends IntentService
{
    /**
     * Fallback repeat interval in milliseconds: 7,200,000 ms is two hours. It is used when no
     * setup is loaded or when the scheduling step throws.
     */
    private static final int RUN_AUTO_TEST_INTERVAL=7200000;
    public AutoRunTestsService1()
    {
        super(AutoRunTestsService1.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            manageDatabase();
        }
    }

    private void manageDatabase()
    {
        new ManageDatabase().execute();
    }

    private void assignObjects()
    {
        new AssignObjects().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ManageDatabase extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // A DatabaseHelper is built and closed only when no file exists at DATABASE_FILE_PATH,
            // and this happens before AssignObjects reads any rows.
            if(!WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.DATABASE_FILE_PATH))
                (new DatabaseHelper(getApplicationContext())).close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Starting the second task here, after the first has finished, keeps the database step
            // ahead of the reads.
            assignObjects();
        }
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
            try
            {
                ArrayList<OptimiseSetup> optimiseSetups= OptimiseSetup.getArrayListBasedOnDatabaseData(getApplicationContext(), null);
                // With no rows, the static field keeps whatever value it already held, which may
                // be null or a setup loaded by an earlier run.
                if(!optimiseSetups.isEmpty())
                {
                    OptimiseSetup.optimiseSetup = optimiseSetups.get(0);
                }
                ArrayList<DeviceDetails> deviceDetailsArrayList = DeviceDetails.getArrayListBasedOnDatabaseData(getApplicationContext(), null);
                if(!deviceDetailsArrayList.isEmpty())
                {
                    DeviceDetails.deviceDetails = deviceDetailsArrayList.get(0);
                }
                // Each run replaces the shared current objects with blank ones that hold 0 and
                // empty strings.
                HeadlessWifi.current=new HeadlessWifi(0, "", "", "", "", "", "", "", "");
                HeadlessMobile.current=new HeadlessMobile(0, "", "", "", "", "", "", "");
                HeadlessBattery.current=new HeadlessBattery(0, "");
                HeadlessStorage.current=new HeadlessStorage(0, "", "", "", "");
                HeadlessRam.current=new HeadlessRam(0, "", "", "", "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            try
            {
                // A null setup, meaning no row was ever loaded, still schedules Service2, using
                // the two-hour fallback.
                if(OptimiseSetup.optimiseSetup!=null)
                {
                    // When the flag is anything other than 1, no alarm for Service2 is set at all.
                    if(OptimiseSetup.optimiseSetup.getAutoRunTestsFlag()==1)
                    {
                        // For example, an interval of "30" is parsed to 30 and passed through
                        // convertMinutesToMilliseconds as the repeat period under the
                        // AUTO_RUN_TESTS_SERVICE_2 id.
                        String interval=OptimiseSetup.optimiseSetup.getAutoRunTestsInterval();
                        // The interval string is parsed as an int. Non-numeric or null text
                        // throws, and the catch falls back to RUN_AUTO_TEST_INTERVAL. "0" means
                        // Service2 checks day and hour, so it repeats every hour.
                        if(!interval.equalsIgnoreCase("0"))
                            new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService2.class), CustomAlarmManager.Type.REPEATING, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2, CustomNumber.convertMinutesToMilliseconds(Integer.parseInt(interval)));
                        else
                            new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService2.class), CustomAlarmManager.Type.REPEATING, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2, CustomNumber.convertMinutesToMilliseconds(60));
                    }
                }
                else
                    new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService2.class), CustomAlarmManager.Type.REPEATING, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2, RUN_AUTO_TEST_INTERVAL);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService2.class), CustomAlarmManager.Type.REPEATING, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2, RUN_AUTO_TEST_INTERVAL);
            }
        }
    }
}
