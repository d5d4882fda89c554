/*
 * Shows the customer id passed in the "customerId" intent extra and asks the user to confirm it.
 * Yes parses the id to a long, stores it through DeviceDetails.insertObject and opens
 * CustomerIdAddedSuccessfullyDialog, while No just closes. On resume it cancels the LeftAppService
 * alarm and records itself in the shared static Foreground.foreground. On pause it resets that
 * value and re-arms the alarm three seconds ahead, unless the next screen cancels it first.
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
import android.widget.TextView;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

public class ConfirmCustomerIdDialog extends Activity{

	private TextView customerIdTextView;
	private Button yesButton;
	private Button noButton;
	/**
	 * Filled from the intent in onResume, which always runs before a click can reach the Yes
	 * listener.
	 */
	private String customerId;
	private Intent customerIdAddedSuccessfullyDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_customer_id);

		customerIdTextView = findViewById(R.id.textView1);
		yesButton = findViewById(R.id.button1);
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Long.parseLong throws NumberFormatException if the extra is absent or not a
				// whole number, so callers must pass digits only.
				long customerId = Long.parseLong(ConfirmCustomerIdDialog.this.customerId);
				// The parsed id is the only real value passed; every other field is an empty
				// string.
				DeviceDetails.insertObject(getApplicationContext(), "", customerId, "", "", "", "","", "", "", "");
				startActivity(customerIdAddedSuccessfullyDialog);
				finish();
			}
		});
		noButton = findViewById(R.id.button2);
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		customerIdAddedSuccessfullyDialog = new Intent(this, CustomerIdAddedSuccessfullyDialog.class);
	}

	public void onResume() {
		super.onResume();

		//Cancel the pending LeftAppService alarm while this dialog is in the foreground
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		// Built from the same context, request code 0 and service intent as in onPause, so this
		// PendingIntent matches the alarm set there and cancel removes it.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingIntent);

		Foreground.foreground = new Foreground("confirmCustomerIdDialog");
		
		customerId = getIntent().getStringExtra("customerId");
		customerIdTextView.setText(customerId);
	}

	public void onPause() {
		super.onPause();

		Foreground.foreground = new Foreground("");

		//Restart the LeftAppService alarm when this dialog leaves the foreground
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingIntent);
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, pendingIntent);
	}

	/**
	 * Empty so the back key does nothing and only the two buttons can close the dialog.
	 */
	public void onBackPressed() {}
}
