/*
 * Tells the user there is no network. Tapping Okay calls finishAffinity, closing this activity and
 * the task's activities below it that share its affinity. While showing, it holds its own name in
 * the shared static Foreground.foreground and keeps the LeftAppService alarm cancelled. When
 * paused, it resets that value and sets the alarm for three seconds later.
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

public class NoNetworkDialog extends Activity implements View.OnClickListener {

	private Button okayButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_no_network);

		okayButton = findViewById(R.id.button1);
		okayButton.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();

		//Cancel the pending LeftAppService alarm while this dialog is in the foreground
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		// getSystemService may return null, in which case the cancel is skipped instead of
		// throwing.
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);
		}

		Foreground.foreground = new Foreground("noNetworkDialog");
	}

	public void onPause() {
		super.onPause();

		Foreground.foreground = new Foreground("");

		//Restart the LeftAppService alarm when this dialog leaves the foreground
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		// Same intent and request code 0 as in onResume, so both methods refer to one alarm.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);
			// For example, pausing at elapsedRealtime 20000 ms starts LeftAppService at 23000 ms
			// unless another screen's onResume cancels it first.
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.button1) {
			// Ends the whole affinity stack rather than returning to the previous screen.
			finishAffinity();
		}
	}

	/**
	 * Back does nothing, so Okay is the only exit.
	 */
	public void onBackPressed() {}
}
