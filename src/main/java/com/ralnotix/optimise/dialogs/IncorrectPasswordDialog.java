/*
 * Reports a wrong password and closes when Okay is tapped. It follows the same resume and pause
 * pattern as the other dialogs. While showing, it is the value held in Foreground.foreground and
 * the LeftAppService alarm is cancelled. When paused, that value is reset and the alarm is set to
 * fire three seconds later.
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

public class IncorrectPasswordDialog extends Activity{

	private Button okayButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_incorrect_password);

		okayButton = findViewById(R.id.button1);
		okayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Plain finish returns to the screen below, unlike the finishAffinity used by the
				// no-network and no-customer-id dialogs.
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();

		Foreground.foreground = new Foreground("incorrectPasswordDialog");
		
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
		// Must match the PendingIntent built in onResume (same intent, request code 0) so that
		// resume can cancel the alarm set here.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingIntent);
		// For example, pausing at elapsedRealtime 50000 ms schedules LeftAppService for 53000 ms.
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, pendingIntent);
	}

	public void onBackPressed() {}
}
