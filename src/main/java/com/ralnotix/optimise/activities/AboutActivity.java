package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

/**
 * Shows the about text, customer id and app version. While visible it holds off the LeftAppService
 * alarm, and it arms the alarm again when paused.
 */
public class AboutActivity extends Activity
{
	private TextView aboutTextView;
	private TextView customerIdTextView;
	private TextView appVersionTextView;
	private Button buttonPrivacyPolicy;
	private Intent mainActivityIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		aboutTextView = findViewById(R.id.textView1);
		customerIdTextView = findViewById(R.id.textView2Result);
		appVersionTextView = findViewById(R.id.textView3Result);
		buttonPrivacyPolicy = findViewById(R.id.buttonPrivacyPolicy);
		buttonPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	     		intent.setData(Uri.parse("https://vendor.example/privacy-policy"));
	     		startActivity(intent);
	         }
	      });
		mainActivityIntent = new Intent(AboutActivity.this, MainActivity.class);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent leftAppServiceIntent = new Intent(getApplicationContext(), LeftAppService.class);
		// Request code 0 and the same service intent match the PendingIntent built in onPause, so
		// cancel removes the alarm armed by this or any other screen.
		PendingIntent pendingLeftAppServiceIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppServiceIntent, 0);
		alarmManager.cancel(pendingLeftAppServiceIntent);
		Foreground.foreground = new Foreground("aboutActivity");
		
		aboutTextView.setText(OptimiseSetup.optimiseSetup.getAboutText());
		customerIdTextView.setText(Long.toString(DeviceDetails.deviceDetails.getCustomerId()));
		appVersionTextView.setText(DeviceInformation.getAppVersion());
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
		// LeftAppService starts only if no screen of the app resumes and cancels this alarm within
		// 3000 ms.
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingLeftAppServiceIntent);
	}
	
	@Override
    public void onBackPressed()
    {
		// Back starts MainActivity and does not call super, so this activity is not finished here.
		startActivity(mainActivityIntent);
    }
}
