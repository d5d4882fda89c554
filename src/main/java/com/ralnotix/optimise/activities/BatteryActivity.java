package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.Battery;
import com.ralnotix.optimise.objects.CachedDeviceChecks;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

import java.util.Locale;

/**
 * Shows the current battery value, its result text and its health score under a coloured header
 * sized from the screen height.
 */
public class BatteryActivity extends Activity
{
	private TextView valueTextView;
	private TextView resultTextView;
	private TextView healthScoreValueTextView;
	private View extendedActionBarView;
	private Intent deviceChecksActivityIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		valueTextView = findViewById(R.id.answer1);
		resultTextView = findViewById(R.id.answer2);
		extendedActionBarView = findViewById(R.id.view1);
		healthScoreValueTextView = findViewById(R.id.textView1);
		healthScoreValueTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), String.format(Locale.UK, "fonts/%s", "helveticalt.ttf")));
		deviceChecksActivityIntent = new Intent(BatteryActivity.this, DeviceChecksActivity.class);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingLeftAppServiceIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingLeftAppServiceIntent);
		// The header is resized before the values are set, so the score text gets its new pixel
		// size on every resume.
		setCustomActionBarSizeToQuarterOfScreen();
		Foreground.foreground = new Foreground("batteryActivity");
		valueTextView.setText(Battery.determineValue(Battery.current.getValue()));
		resultTextView.setText(Battery.current.getResult());
		healthScoreValueTextView.setText(Integer.toString(Battery.current.getIndividualHealthScore()));
		// The thresholds are checked from highest to lowest, and the first one the value reaches
		// picks the colour. A value below the minimum, or every value if the thresholds are out of
		// order, falls to red.
		if(Battery.current.getValue() >= OptimiseSetup.optimiseSetup.getMaxBatteryPercentage())
		{
			extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen)); 
		}
		else if(Battery.current.getValue() >= OptimiseSetup.optimiseSetup.getMidBatteryPercentage())
		{
			extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
		}
		else if(Battery.current.getValue() >= OptimiseSetup.optimiseSetup.getMinBatteryPercentage())
		{
			extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
		}
		else
		{
			extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The foreground marker is cleared before the alarm is armed, so nothing started by the
		// alarm can see this screen as showing.
		Foreground.foreground = new Foreground("");
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingLeftAppServiceIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingLeftAppServiceIntent);
		// The exact wake-up alarm fires 3000 ms after pause unless another screen's onResume
		// cancels it first.
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingLeftAppServiceIntent);
	}
	
	@Override
    public void onBackPressed()
    {
		// The flag is set before DeviceChecksActivity is started, so it is already true when that
		// screen is created.
		CachedDeviceChecks.useCached = true;
		startActivity(deviceChecksActivityIntent);
    }
	
	/**
	 * The header height is a quarter of the screen height, and the score text is half of that in
	 * pixels. For example, 1920 px gives a 480 px header with 240 px text.
	 */
	private void setCustomActionBarSizeToQuarterOfScreen()
	{
		final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int actionBarHeight = displayMetrics.heightPixels / 4;
		int actionBarHeightTextSize = actionBarHeight/2;
		final RelativeLayout.LayoutParams newRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		newRelativeLayoutParams.height = actionBarHeight;
		// MATCH_PARENT replaces the WRAP_CONTENT width given to the constructor, and the height
		// set above replaces its WRAP_CONTENT height.
		newRelativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		newRelativeLayoutParams.setMargins(0, 0, 0, 0);
		extendedActionBarView.setLayoutParams(newRelativeLayoutParams);
		healthScoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , actionBarHeightTextSize);
	}
}
