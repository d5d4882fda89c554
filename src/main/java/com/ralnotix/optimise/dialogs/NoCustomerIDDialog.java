/*
 * Tells the user no customer id is set. Tapping Okay calls finishAffinity, closing this activity
 * and the activities below it in the task that share its affinity. On resume it cancels the
 * LeftAppService alarm and marks itself in the shared static Foreground.foreground. On pause it
 * resets that value and schedules the alarm three seconds ahead.
 */
package com.ralnotix.optimise.dialogs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

public class NoCustomerIDDialog extends Activity implements View.OnClickListener {

    private Button okayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_customer_id);

        okayButton = findViewById(R.id.button1);
        okayButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Cancel the pending LeftAppService alarm while this dialog is in the foreground
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
        // getSystemService can return null, so the cancel is skipped rather than throwing.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }

        // Set after the cancel here, while onPause resets Foreground.foreground before re-arming
        // the alarm.
        Foreground.foreground = new Foreground("noCustomerIDDialog");
    }

    @Override
    public void onPause() {
        super.onPause();

        Foreground.foreground = new Foreground("");

        //Restart the LeftAppService alarm when this dialog leaves the foreground
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
        // With no AlarmManager neither call runs, so LeftAppService is not scheduled at all.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // Pausing at elapsedRealtime 100000 ms makes the alarm fire at 103000 ms.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the Okay button is registered with this listener, but the id check keeps other
        // views from triggering the exit.
        if (viewId == R.id.button1) {
            finishAffinity();
        }
    }

    /**
     * Back is swallowed, so Okay is the only exit.
     */
    public void onBackPressed() {}
}
