/*
 * Presents the main menu: two image buttons open the health check and device information screens,
 * and an overflow popup opens About or battery status or exits the task, with About and battery
 * status enabled by flags in the static OptimiseSetup.optimiseSetup. onCreate also requests
 * location permissions on Android 10 and 11 and copies the asset id and customer id into a
 * preferences file named global, encrypted when that can be set up, then sets isNewVersion to
 * false. onResume and onPause follow the same LeftAppService alarm steps as the other screens:
 * cancel on resume, reschedule three seconds ahead on pause, with Foreground naming this screen in
 * between. onResume also chooses the logo from a file named in the setup or a default drawable.
 */
package com.ralnotix.optimise.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.permissions.Permission;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.WorkWithFile;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * This Java program presents the GUI for the menu of options.
 */
public class MainActivity extends Activity
{
	private Intent batteryStatusActivity3, deviceInformationActivity, aboutActivity, deviceChecksActivity;
	private ImageView imageViewLogo;
	private AlertDialog alert;

	/**
	 * This method is called to initialise activity.
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    Context context = this;
	    setContentView(R.layout.activity_main);

		try
		{
			// These listeners use intent fields that are assigned further down in this method;
			// they read them only when clicked, by which time the fields are set.
			findViewById(R.id.imageViewRunHealthCheck).setOnClickListener(view -> startActivity(deviceChecksActivity));
			findViewById(R.id.imageViewDeviceInformation).setOnClickListener(view -> startActivity(deviceInformationActivity));
			imageViewLogo = findViewById(R.id.imageViewLogo);
			ImageView overflow = findViewById(R.id.overflow);
			overflow.setOnClickListener(view -> {
				final PopupMenu popupMenu = new PopupMenu(getApplicationContext(), overflow);

				popupMenu.inflate(R.menu.overflow_list);
				// Each item is enabled only when its flag equals 1; any other value, including 0,
				// greys it out.
				popupMenu.getMenu().findItem(R.id.about).setEnabled(OptimiseSetup.optimiseSetup.getEnableAboutPageFlag() == 1);
				popupMenu.getMenu().findItem(R.id.batteryStatus).setEnabled(OptimiseSetup.optimiseSetup.getShowBatteryStatusFlag() == 1);
				popupMenu.show();
				// Returning false marks the click as not consumed; each case has already started
				// its action by then.
				popupMenu.setOnMenuItemClickListener(menuItem -> {
					switch (menuItem.getItemId()) {
						case R.id.about: {
							startActivity(aboutActivity);
							break;
						}

						case R.id.batteryStatus: {
							startActivity(batteryStatusActivity3);
							break;
						}

						case R.id.exit: {
							// Finishes this activity and every activity below it in the task.
							finishAffinity();
							break;
						}

						default:
							break;
					}

					return false;
				});
			});

			aboutActivity = new Intent(this, AboutActivity.class);
			deviceInformationActivity = new Intent(this ,DeviceInformationActivity.class);
			batteryStatusActivity3 = new Intent(this, BatteryStatusActivity3.class);
			deviceChecksActivity = new Intent(this, DeviceChecksActivity.class);

			// Exactly API 29 asks for foreground and background location in one request (code
			// 100); exactly API 30 asks only for foreground location (code 200), and background
			// location is asked for afterwards in onRequestPermissionsResult; other versions
			// request nothing here.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
			{
				String[] permissions =
				{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_BACKGROUND_LOCATION
				};

				requestPermissions(permissions, 100);
			}

			else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
			{
				String[] permissions =
					{
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION,
					};

				requestPermissions(permissions, 200);
			}
		}

	    catch (final Exception E)
	    {
	    	// A failure above is shown as a toast, and the preference work below still runs.
	    	Toast.makeText(getApplicationContext(), E.getMessage() + "\n" + E.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }

		SharedPreferences preferences;

		try {
			// An AES-256-GCM master key encrypts the preference keys and values; if creating it or
			// the file fails, a plain private file with the same name is used instead, and the
			// reads and writes below go to whichever store opened.
			MasterKey masterKey = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
					.build();
			preferences = EncryptedSharedPreferences.create(
					context,
					"global",
					masterKey,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			);
		} catch (GeneralSecurityException | IOException exception) {
			exception.printStackTrace();
			preferences = context.getSharedPreferences("global", MODE_PRIVATE);
		}


		// Written only when missing, so an existing value is never overwritten; an empty asset id
		// is not written, and the check is repeated on the next create.
		if (preferences.getString("assetId", null) == null) {
			String assetId = Utility.getAssetId(context);

			if (assetId.length() > 0) {
				preferences.edit().putString("assetId", assetId).apply();
			}

		}

		if (preferences.getString("customerId", null) == null) {
			long customerId = DeviceDetails.getCustomerIdFromDatabase(context);

			// Zero or less means no customer id is stored, so nothing is written and the check is
			// repeated on the next create.
			if (customerId > 0) {
				preferences.edit().putString("customerId", String.valueOf(customerId)).apply();
			}
		}

		// Written on every create, whatever the branches above did.
		preferences.edit().putBoolean("isNewVersion", false).apply();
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
    	// Must match the PendingIntent built in onPause (same service, request code 0) for cancel
    	// to remove that alarm.
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	alarmManager.cancel(pendingIntent);

    	try
    	{
    		Foreground.foreground = new Foreground("mainActivity");

			/** Set logo. **/
    		if (OptimiseSetup.optimiseSetup.getEnableLogoFlag() > 0)
    		{
    			// Flag 1 loads the configured file if it exists, or else the default; any other
    			// positive value uses the default drawable; zero or less leaves the background
    			// unchanged.
    			if (OptimiseSetup.optimiseSetup.getEnableLogoFlag() == 1)
    			{
    				// Location and name are joined with no separator, so a location of
    				// /sdcard/logo/ and a name of a.png give /sdcard/logo/a.png.
    				if (WorkWithFile.checkToSeeWhetherFolderOrFileExists(OptimiseSetup.optimiseSetup.getLogoFileLocation() + OptimiseSetup.optimiseSetup.getLogoFileName()) == true)
    				{
    					Bitmap bitmap = BitmapFactory.decodeFile(OptimiseSetup.optimiseSetup.getLogoFileLocation() + OptimiseSetup.optimiseSetup.getLogoFileName());
            			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            			imageViewLogo.setBackground(bitmapDrawable);
    				}

    				else
					{
            			imageViewLogo.setBackgroundResource(R.drawable.default_logo3);
					}
    			}

    			else
    			{
        			imageViewLogo.setBackgroundResource(R.drawable.default_logo3);
    			}
    		}
    	}

	    catch (Exception e)
	    {
			// Any failure here, such as the setup holder being null, falls back to the default
			// logo.
			e.printStackTrace();
			imageViewLogo.setBackgroundResource(R.drawable.default_logo3);
    	}
    }

	/**
	 * Called when the system is about to start resuming another activity.
	 */
	@Override
	public void onPause()
	{
	    super.onPause();

	    try
    	{
    		Foreground.foreground = new Foreground("");
    	}

	    catch (Exception E)
	    {
	    	Toast.makeText(getApplicationContext(), E.getMessage() + "\n" + E.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }

        /** Reschedule LeftAppService to run in three seconds. **/
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	alarmManager.cancel(pendingIntent);
    	// Cancelling first leaves at most one pending run, which fires 3000 ms from now on the
    	// elapsed-real-time clock and wakes the device if needed.
    	alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
	}

	/**
	 * Called when the user clicks the Back button.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Both request codes are handled the same way: if the first requested permission was granted
	 * and background location is still missing, background location is requested on its own with
	 * code 200; if it was denied, only a toast is shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 100 || requestCode == 200)
		{
		    // location permission requested
		    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		    {
				if (Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == false)
				{
					requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 200);
				}
		    }

		    else
		    {
		        Toast.makeText(MainActivity.this, "Permission denied to read your location", Toast.LENGTH_SHORT).show();
		    }
		}
	}
}
