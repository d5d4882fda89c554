package com.ralnotix.optimise.jobservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.services.AutoRunTestsService1;
import com.ralnotix.optimise.services.PingService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;
import com.ralnotix.optimise.utils.WorkWithFile;

/**
 * Boot-time work: it reschedules the test and ping alarms, records whether the boot was proper,
 * and saves a results row tagged "Boot".
 */
public class BootCompletedService  extends JobIntentService {

	/**
	 * JobIntentService needs the same job ID every time this class is enqueued.
	 */
	private static final int JOB_ID = 1;

	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, BootCompletedService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// Both test alarms are cleared, so the only one left is the new AutoRunTestsService1
		// alarm, due in 3000 ms.
		CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
		CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);
		
		//Start the alarm that starts the first service responsible for the automatic testing process
		new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), AutoRunTestsService1.class), 
				CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 3000);
		
		//This is for the pinging process
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent pingServiceIntent = new Intent(getApplicationContext(), PingService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, pingServiceIntent, 0);
		// Any earlier ping alarm for this intent is dropped first. ELAPSED_REALTIME does not wake
		// the device, so a sleeping device runs the ping later than one minute.
		alarmManager.cancel(pendingIntent);
		//Ping alarm fires one minute after boot handling
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+ApplicationConstants.PING_TESTS_DEFAULT_INTERVAL, pendingIntent);

		// A default row is added only when the table is empty, so repeat runs never add a second
		// row.
		if(Utility.determineNumberOfRows(getApplicationContext()) == 0) {
			//Insert a row into the utility database table
			Utility.insertObject(getApplicationContext(), new Utility("", "", "", "", "", "", "", 0));
		}
		
		//Start of code table to indicate boot type
		//Check to see whether the reboot file exists
		if(WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.REBOOT_FILE_PATH)) {
			// If the reboot file is present at boot, the boot counts as "Proper"; otherwise it is
			// "Improper".
			Utility.updateStatusBootType(getApplicationContext(), "Proper");
		} else {
			Utility.updateStatusBootType(getApplicationContext(), "Improper");
		}

		if(WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.REBOOT_FILE_PATH)) {
			// Deleted so the file marks only this boot. The next boot without a new file is
			// recorded as "Improper".
			WorkWithFile.deleteFile(ApplicationConstants.REBOOT_FILE_PATH);
		}
		//End of code table to indicate boot type
		
		long customerId = DeviceDetails.getCustomerIdFromDatabase(getApplicationContext());
		// Read after the boot type update, so the row below carries this boot's status. The other
		// fields get -1 or empty placeholders.
		Utility utilityObject = Utility.getObject(getApplicationContext());

		//The insertObject method is called to save the retrieved results to the database table
		OptimiseResults.insertObject(getApplicationContext(), customerId, CustomString.getCurrentDateTimeInAmericanFormat(), 
				"", DeviceInformation.getAppVersion(), DeviceInformation.determineManufacturer(), DeviceInformation.determineDevice(), DeviceInformation.determineSerialNumber(),
				-1, "", -1, "", -1, "", -1, "", -1, "", -1, "", -1, "", -1, "", -1, "", "", "", DeviceInformation.determineIpAddress(true), DeviceInformation.determineNetwork(getApplicationContext()),
				"", "", DeviceInformation.determineWifiMac("wlan0"), "", -1L, -1L, DeviceInformation.determineBssid(getApplicationContext()),
				"", "", utilityObject.getStatusBootType(), "", "", "", -1, "", "", "Boot");
	}
}
