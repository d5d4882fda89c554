package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.dialogs.IncorrectPasswordDialog;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;

/**
 * This Java program presents the GUI for logging in when the setup requires it.
 */
public class LoginActivity extends Activity
{
	private EditText passwordEditText;
	private Button loginButton;
	private Intent mainActivity, incorrectPasswordDialog;

	/**
	 * This method is called to initialise activity.
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		try
		{
			passwordEditText = findViewById(R.id.editTextPassword);
			loginButton = findViewById(R.id.buttonLogin);
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String password = passwordEditText.getText().toString();

					if (password.length() == 0)
					{
						Toast.makeText(getApplicationContext(), "Enter the password", Toast.LENGTH_SHORT).show();
					}

					// OptimiseSetup.optimiseSetup is loaded by InitService before the launcher
					// opens this screen.
					else if (password.equals(OptimiseSetup.optimiseSetup.getLoginPassword()))
					{
						startActivity(mainActivity);
					}

					else
					{
						startActivity(incorrectPasswordDialog);
					}
				}
			});

			mainActivity = new Intent(this, MainActivity.class);
			incorrectPasswordDialog = new Intent(this, IncorrectPasswordDialog.class);
		}

		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This method is called after onStart() when the activity is initialised.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		/** Cancel any pending LeftAppService alarm. **/
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(pendingIntent);

		Foreground.foreground = new Foreground("loginActivity");
	}

	/**
	 * Called when the system is about to start resuming another activity.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		Foreground.foreground = new Foreground("");

		/** Reschedule LeftAppService to run in three seconds. **/
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(pendingIntent);
		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
	}
}
