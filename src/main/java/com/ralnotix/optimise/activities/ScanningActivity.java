package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ralnotix.optimise.R;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

/**
 * Scans one barcode with the camera and returns its text to the caller as the "result" extra with
 * RESULT_OK. Back returns RESULT_CANCELED.
 */
public class ScanningActivity extends Activity
{
	private DecoratedBarcodeView barcodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);

		barcodeView = findViewById(R.id.barcodeScanner);
		// Camera failures are reported by the view itself and leave the screen open without a scan.
		barcodeView.decodeSingle(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
				finish();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		/** Cancel any pending LeftAppService alarm. **/
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(pendingIntent);

		Foreground.foreground = new Foreground("scanningActivity");

		barcodeView.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		barcodeView.pause();

		Foreground.foreground = new Foreground("");

		/** Reschedule LeftAppService to run in three seconds. **/
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(pendingIntent);
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
	}
}
