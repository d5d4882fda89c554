package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

/**
 * Same status screen as BatteryStatusActivity, but it reads no intent extras, so it never arms
 * BatteryStatusService or closes by itself.
 */
public class BatteryStatusActivity2 extends Activity
{

	private ImageView batteryImageView;
	private TextView chargingStatusTextView;
	private TextView batteryLevelTextView;
	private TextView cradleStatusTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_status);
		batteryImageView = findViewById(R.id.imageView1);
		chargingStatusTextView = findViewById(R.id.textViewChargingStatus);
		batteryLevelTextView = findViewById(R.id.textView2Result);
		cradleStatusTextView = findViewById(R.id.textView3Result);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingLeftAppServiceIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingLeftAppServiceIntent);
		// This uses the same marker string as the other status screens, so the marker alone cannot
		// tell them apart.
		Foreground.foreground = new Foreground("batteryStatusActivity");
		Context context = getApplicationContext();
		chargingStatusTextView.setText(DeviceInformation.determineBatteryChargeStatus(context));
		batteryLevelTextView.setText(DeviceInformation.determineBatteryLevel(context));
		cradleStatusTextView.setText(DeviceInformation.determineCradleStatus(context));
		setBatteryImageViewBasedOnQuarterValue(DeviceInformation.determineBatteryLevelToTheNearestQuarter(context));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Foreground.foreground = new Foreground("");
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingLeftAppServiceIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingLeftAppServiceIntent);
		// The exact wake-up alarm fires 3000 ms after pause unless another screen's onResume
		// cancels it.
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingLeftAppServiceIntent);
	}
	
	@Override
    public void onBackPressed()
    {
		// Back finishes the screen and returns to the one beneath it.
		finish();
    }
	
	/**
	 * Only 25, 50, 75 or 100 picks a filled image. Every other value shows the empty battery. The
	 * view is resized before the image is set.
	 */
	private void setBatteryImageViewBasedOnQuarterValue(int quarterValue)
	{
		setBatteryImageViewSizeToShorterSideOfScreen();
		switch(quarterValue)
		{
			case 25: batteryImageView.setImageResource(R.drawable.battery_25_alternate_trim); break;
			case 50: batteryImageView.setImageResource(R.drawable.battery_50_alternate_trim); break;
			case 75: batteryImageView.setImageResource(R.drawable.battery_75_alternate_trim); break;
			case 100: batteryImageView.setImageResource(R.drawable.battery_100_alternate_trim); break;
			default: batteryImageView.setImageResource(R.drawable.battery_0_alternate_trim); break;
		}
	}
	
	/**
	 * The square side is the width in portrait when the width is at least 500, or the height in
	 * landscape when the height is at least 500. Otherwise it is 300. For example, 720x1280 gives
	 * 720 and 1280x480 gives 300.
	 */
	private void setBatteryImageViewSizeToShorterSideOfScreen()
	{
		final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		int heightOrWidth = screenWidth;
		if(screenWidth > screenHeight || screenWidth < 500)
		{
			if(screenHeight > screenWidth || screenHeight < 500)
			{
				heightOrWidth = 300;
			}
			else
			{
				heightOrWidth = screenHeight;
			}
		}
		final RelativeLayout.LayoutParams newRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		newRelativeLayoutParams.width = heightOrWidth;
		newRelativeLayoutParams.height = heightOrWidth;
		newRelativeLayoutParams.setMargins(0, 0, 0, 0);
		newRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.textView1);
		newRelativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		batteryImageView.setLayoutParams(newRelativeLayoutParams);
	}
}
