/*
 * Tells the user a customer id was saved and closes when Okay is tapped. On resume it names itself
 * in the shared static Foreground.foreground and cancels the LeftAppService alarm. On pause it
 * resets Foreground.foreground and sets the alarm again, so the service starts three seconds after
 * the dialog goes away unless the next screen cancels it.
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

public class CustomerIdAddedSuccessfullyDialog extends Activity{

	private Button okayButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customer_id_added_successfully);

		okayButton = findViewById(R.id.button1);
		okayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes only this dialog, returning to whichever activity is below it in the
				// task.
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();

		Foreground.foreground = new Foreground("customerIdAddedSuccessfullyDialog");
		
		//Cancel the pending LeftAppService alarm while this dialog is in the foreground
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	public void onPause() {
		super.onPause();

		Foreground.foreground = new Foreground("");

		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingIntent);
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device,
		// so the 3000 ms delay holds even if the screen turns off.
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, pendingIntent);
	}

	/**
	 * Back is ignored, so Okay is the only way out.
	 */
	public void onBackPressed() {}
}
