/*
 * Runs the app's start-up sequence. onHandleIntent clears and reschedules the auto-run alarms so
 * that AutoRunTestsService1 starts once after 10000. It then replaces the ping alarm, opens
 * PhoneStateListenerActivity and starts two chained AsyncTasks. ManageDatabase makes sure the
 * database exists, and its onPostExecute starts AssignObjects. AssignObjects loads the first setup
 * and device-details rows into static fields and resets the Wifi, Mobile, Battery, Storage and Ram
 * current objects. Finally it sends LauncherActivity's static handler a message chosen from the
 * setup it has just loaded.
 */
package com.ralnotix.optimise.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.ralnotix.optimise.activities.LauncherActivity;
import com.ralnotix.optimise.activities.PhoneStateListenerActivity;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.database.DatabaseHelper;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Battery;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.objects.Mobile;
import com.ralnotix.optimise.objects.Ram;
import com.ralnotix.optimise.objects.Storage;
import com.ralnotix.optimise.objects.Wifi;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.WorkWithFile;

import java.util.ArrayList;

public class InitService extends IntentService
{
    public InitService()
    {
        super(InitService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
        {
            try
            {
                // Both ids are cancelled first, so a repeated start does not leave an old Service2
                // schedule running next to the new one; Service1 later sets Service2's alarm
                // again.
                CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
                CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);
                new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService1.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 10000);
                AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent pingServiceIntent = new Intent(getApplicationContext(), PingService.class);
                // Request code 0 and the same intent give a matching PendingIntent each time, so
                // cancel removes the earlier ping alarm before set adds the new one.
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, pingServiceIntent, 0);
                alarmManager.cancel(pendingIntent);
                // ELAPSED_REALTIME counts from boot and does not wake a sleeping device; the ping
                // fires PING_TESTS_DEFAULT_INTERVAL after the current time.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+ApplicationConstants.PING_TESTS_DEFAULT_INTERVAL, pendingIntent);
                // A service context has no task, so the new-task flag is required to start this
                // activity.
                startActivity(new Intent(this, PhoneStateListenerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                manageDatabase();
            }
            catch(Exception e)
            {
                // A failure in any step above skips the steps after it, including the database
                // chain, and is reported only as a toast.
                Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void manageDatabase()
    {
        try
        {
            new ManageDatabase().execute();
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void assignObjects()
    {
        try
        {
            new AssignObjects().execute();
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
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
            try
            {
                // The helper is built and closed only when no file exists at DATABASE_FILE_PATH,
                // and this happens before AssignObjects reads any rows.
                if (!WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.DATABASE_FILE_PATH))
                    (new DatabaseHelper(getApplicationContext())).close();
            }
            catch(Exception e)
            {
                // A worker thread has no message loop for a toast, so it is shown from the main one.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                // Chaining from onPostExecute keeps the row reads after the database step.
                assignObjects();
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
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
                // An empty table keeps the previous static value, which may still be null.
                if(!optimiseSetups.isEmpty())
                {
                    OptimiseSetup.optimiseSetup = optimiseSetups.get(0);
                }
                ArrayList<DeviceDetails> deviceDetailsArrayList = DeviceDetails.getArrayListBasedOnDatabaseData(getApplicationContext(), null);
                if(!deviceDetailsArrayList.isEmpty())
                {
                    DeviceDetails.deviceDetails = deviceDetailsArrayList.get(0);
                }
                // These are the plain Wifi, Mobile, Battery, Storage and Ram objects, not the
                // Headless ones that the auto-run services reset.
                Wifi.current=new Wifi(0, "", "", "", "", "", "", "", "");
                Mobile.current=new Mobile(0, "", "", "", "", "", "", "");
                Battery.current=new Battery(0, "");
                Storage.current=new Storage(0, "", "", "", "");
                Ram.current=new Ram(0, "", "", "", "");
            }
            catch (Exception ignored)
            {

            }
            // Failures in the reads above are dropped silently, and the task still reports true.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            try
            {
                // A null Foreground.foreground or a null setup makes this throw, and the catch
                // shows the message as a toast. Only the launcher activity being in front leads to
                // a message; any other name falls through.
                switch(Foreground.foreground.getActivityNameCamelCase())
                {
                    case "launcherActivity":
                    if(OptimiseSetup.optimiseSetup.getLoginRequiredFlag()==1)
                        LauncherActivity.handler.sendEmptyMessage(3);
                    else
                        LauncherActivity.handler.sendEmptyMessage(2);
                    break;
                }
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(), e.getMessage()+"\n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
