package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.ralnotix.optimise.services.BatteryStatusService;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomNumber;

/**
 * Shows the charge status, level, cradle status and a battery image. Extras on the starting intent
 * can arm BatteryStatusService and can close the screen on its own.
 */
public class BatteryStatusActivity extends Activity
{
	private ImageView batteryImageView;
	private TextView chargingStatusTextView;
	private TextView batteryLevelTextView;
	private TextView cradleStatusTextView;
	private int permanentlyDisplayAfterNumberOfMinutes = 0;
	private String hideWhenOnCharge = "";
	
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
		Foreground.foreground = new Foreground("batteryStatusActivity");
		Context context = getApplicationContext();
		// The intent is read on every resume, so its extras act again each time the screen comes
		// back.
		Intent previousActivityIntent = this.getIntent();
		chargingStatusTextView.setText(DeviceInformation.determineBatteryChargeStatus(context));
		batteryLevelTextView.setText(DeviceInformation.determineBatteryLevel(context));
		cradleStatusTextView.setText(DeviceInformation.determineCradleStatus(context));
		setBatteryImageViewBasedOnQuarterValue(DeviceInformation.determineBatteryLevelToTheNearestQuarter(context));
		try
		{
			// The extra is a string. A missing or non-numeric value throws from parseInt, is
			// caught below, leaves the field unchanged and arms nothing.
			this.permanentlyDisplayAfterNumberOfMinutes = Integer.parseInt(previousActivityIntent.getStringExtra("permanentlyDisplayAfterNumberOfMinutes"));
			// Only a positive number of minutes arms the service. Zero or a negative value does
			// nothing.
			if(this.permanentlyDisplayAfterNumberOfMinutes > 0)
			{
				Intent batteryStatusServiceIntent = new Intent(getApplicationContext(), BatteryStatusService.class);
				// The object is not kept, so it is built only for what its constructor does with
				// the intent and delay.
				new CustomAlarmManager(getApplicationContext(), batteryStatusServiceIntent, CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.BATTERY_STATUS_SERVICE, CustomNumber.convertMinutesToMilliseconds(this.permanentlyDisplayAfterNumberOfMinutes));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// This is null when the extra is absent. Only "yes", in any letter case, starts the
		// auto-close.
		this.hideWhenOnCharge = previousActivityIntent.getStringExtra("hideWhenOnCharge");
		if(this.hideWhenOnCharge != null)
		{
			if(this.hideWhenOnCharge.equalsIgnoreCase("yes"))
			{
				// Each resume starts a new countdown, so returning to the screen gives another 3
				// seconds.
				new FinishActivityAfterThreeSeconds().execute();
			}
		}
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
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingLeftAppServiceIntent);
	}
	
	@Override
    public void onBackPressed()
    {
		// Back finishes this screen and returns to whatever was beneath it, not to a fixed screen.
		finish();
    }
	
	/**
	 * Only exactly 25, 50, 75 or 100 picks a filled image. Any other value, including 0, shows the
	 * empty one. The size is set first.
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
	 * Makes a square side. The width is used when width is at most height and at least 500. The
	 * height is used when width is greater and height is at least 500. Otherwise the side is 300.
	 * For example, 1080x1920 and 1920x1080 both give 1080, and 480x800 gives 300.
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
	
	/**
	 * Sleeps off the UI thread so the screen stays responsive. onPostExecute runs on the UI thread
	 * and finishes the activity, even after an interrupt.
	 */
	private class FinishActivityAfterThreeSeconds extends AsyncTask<String, Void, Boolean>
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
				Thread.sleep(3000);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}  
			return true;
		}
		
		@Override
		public void onPostExecute(Boolean executed)
		{
			BatteryStatusActivity.this.finish();
		}
	}
}
