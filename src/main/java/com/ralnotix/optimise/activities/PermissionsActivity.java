/*
 * Runs the app's setup screen, which collects runtime permissions, a customer ID and optional
 * identifiers such as an asset ID, then hands over to LauncherActivity. onCreate applies a
 * managed-configuration customer ID, an optional data wipe, an asset-ID extra and a manual-test
 * trigger, and mirrors stored IDs into preferences. onResume imports a config XML file into the
 * DeviceDetails and Utility tables when one exists, picks a layout from API level, granted
 * permissions and table row counts, then wires every button and refreshes its state through
 * handleUi. The confirm image either forwards a validated customer ID to ConfirmCustomerIdDialog
 * or saves the identifiers and posts the asset ID to a REST table. The isScannerActive flag, set
 * by the scan button, stops onResume from forwarding to LauncherActivity or overwriting a scanned
 * asset ID.
 */
package com.ralnotix.optimise.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.dialogs.ConfirmCustomerIdDialog;
import com.ralnotix.optimise.networkutils.RestClient;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.permissions.Permission;
import com.ralnotix.optimise.services.DeviceChecksService;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;
import com.ralnotix.optimise.utils.WorkWithFile;
import com.ralnotix.optimise.utils.XMLManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Every view field below is looked up again after each setContentView in onResume, because
 * inflating a new layout replaces the previous view objects.
 */
public class PermissionsActivity extends Activity{

	/**
	 * Wired in onResume one after another inside a single try block, so the first id that the
	 * chosen layout lacks ends the wiring at that point.
	 */
	private Button
									grantUsagePermissionsButton,
									grantLocationPermissionsButton,
									grantPowerPermissionsButton,
									grantStoragePermissionsButton,
									grantPhonePermissionsButton,
									scanAssetIDButton;

	/**
	 * Fetched in onResume and then read by the confirm listener and handleUi, so both depend on
	 * onResume having run first.
	 */
	private PowerManager pm;
	/**
	 * Built once in onCreate and reused; each confirm tap calls putExtra with the same
	 * "customerId" key, which replaces the earlier value.
	 */
	private Intent launcherActivity,confirmCustomerIdDialog;
	/**
	 * Request code for ScanningActivity; onActivityResult compares incoming codes against it,
	 * unboxing this Integer.
	 */
	private Integer LAUNCH_SECOND_ACTIVITY = 1123;

	/**
	 * Input fields for the customer ID, the asset ID and the six custom identifiers that the
	 * confirm listener writes to the Utility table.
	 */
	private EditText
									customerIdEditText,
									assetIdEditText,
									userIdEditText,
									modelIdEditText,
									deviceIdEditText,
									countryIdEditText,
									regionIdEditText,
									siteIdEditText;

	/**
	 * Shows whether all the permissions checked in handleUi are granted; it is only updated on API
	 * 23 and above.
	 */
	private TextView
									permissionsMessageTextView;

	/**
	 * Set to true only when onResume shows the optional-identifiers layout; the confirm listener
	 * uses it to choose between saving identifiers and validating a customer ID.
	 */
	private boolean 	isDisplayingOptionalScreen;
	/**
	 * Set by the scan button before ScanningActivity starts, so the resume that follows a scan
	 * keeps this screen and keeps the scanned text in the asset field.
	 */
	private Boolean isScannerActive =false;
	/**
	 * Confirm control; its listener holds the submission logic for both the customer-ID and
	 * optional-identifier screens.
	 */
	private   ImageView confirmImageView;
	/**
	 * Runs once for each new instance, on the invisible layout; layout choice and most wiring
	 * happen in onResume. Only the scan button is wired here, so that layout must contain
	 * btn_scan.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_permissions_invisible);
		// Reads the "CustomerId" key from the app's managed restrictions; getString yields null
		// when the key is absent, which skips the block.
		String customerId = ((RestrictionsManager)getSystemService(Context.RESTRICTIONS_SERVICE)).getApplicationRestrictions()   .getString("CustomerId");
		if(customerId!=null){
			if (!customerId.isEmpty()) {
				// The restriction must hold digits only, e.g. "1042" becomes 1042L; parseLong
				// throws on anything else and nothing in onCreate catches it.
				long newCustomerId = Long.parseLong(customerId);

					// Inserts a DeviceDetails row with only the customer ID filled; the endpoint,
					// grant and client positions that the config import fills are left empty.
					DeviceDetails.insertObject(getApplicationContext(), "", newCustomerId, "", "", "", "", "", "", "", "");

			}
		}
		// Android stops the app's process once its user data is cleared, so a caller passing
		// clearData should not count on the steps below.
		if(getIntent().getBooleanExtra("clearData",false)){
			resetApp();
		}

		// Writes the asset ID to the Utility table before saveToSharedPreferences runs, but that
		// method only fills an absent "assetId" key: if preferences already hold "A1", an extra of
		// "B2" changes the table and leaves the preference as "A1".
		String newAssetID = getIntent().getStringExtra("assetID");
		if(newAssetID!=null){
			if(!newAssetID.isEmpty()) {
				Utility.updateAssetID(PermissionsActivity.this, newAssetID);
			}
		}
		// Runs on every creation so preferences catch up with IDs that are already in the
		// database.
		saveToSharedPreferences();

		// Schedules DeviceChecksService once through CustomAlarmManager, passing 100L as its last
		// argument.
		boolean runManualTest = getIntent().getBooleanExtra("runManualTest", false);
		if(runManualTest){
			Toast.makeText(this, "Running manual test", Toast.LENGTH_LONG).show();

			// Kick off a test
			new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), DeviceChecksService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.DEVICE_CHECKS_SERVICE, 100L);
		}


		// Both intents target this app's own activities; the dialog intent gets its "customerId"
		// extra only when a confirm tap passes validation.
		launcherActivity = new Intent(PermissionsActivity.this, LauncherActivity.class);
		confirmCustomerIdDialog = new Intent(PermissionsActivity.this, ConfirmCustomerIdDialog.class);
		// Overwritten in onResume by the button from whichever layout it inflates, whose listener
		// does the same thing.
		scanAssetIDButton = findViewById(R.id.btn_scan);
		// Sets the flag before launching so the resume after scanning neither forwards to
		// LauncherActivity nor refills the asset field. Without CAMERA it only requests it with
		// code 1; this class has no onRequestPermissionsResult, so the user taps again after
		// granting.
		scanAssetIDButton.setOnClickListener(v -> {
				isScannerActive =true;

			// Below API 23, CAMERA is granted at install, so the scanner starts without a runtime
			// check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					Intent barCodeScan = new Intent(getApplicationContext(), ScanningActivity.class);

					startActivityForResult(barCodeScan, LAUNCH_SECOND_ACTIVITY);
				} else {
					ActivityCompat.requestPermissions(PermissionsActivity.this, new String[]{Manifest.permission.CAMERA}, 1);

				}
			} else {
				Intent barCodeScan = new Intent(getApplicationContext(), ScanningActivity.class);
				startActivityForResult(barCodeScan, LAUNCH_SECOND_ACTIVITY);
			}
		});

	}


	/**
	 * Copies the asset ID and customer ID from the database into the "global" preferences, filling
	 * only keys that are still absent, then always sets isNewVersion to false.
	 */
	private void saveToSharedPreferences() {

		SharedPreferences sharedPrefs = null;

		try{
			// Gets or creates the default-alias master key that EncryptedSharedPreferences uses to
			// encrypt keys and values.
			MasterKey masterKeyAlias = new MasterKey.Builder(this, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
							.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
							.build();

			sharedPrefs = EncryptedSharedPreferences.create(this, "global", masterKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
		}catch (GeneralSecurityException | IOException e) {
			e.printStackTrace();
			// When the encrypted store cannot be opened, plain private preferences with the same
			// name are used instead.
			sharedPrefs = getSharedPreferences("global", MODE_PRIVATE);
		}

		// Go get the latest assets and put them in the pref
		if(sharedPrefs.getString("assetId", null) == null ){

			// An empty asset ID is not stored, so a later call tries again once the table has a
			// value.
			String assetId = Utility.getAssetId(PermissionsActivity.this);
			if(assetId.length() > 0)
				sharedPrefs.edit().putString("assetId", assetId).apply();

		}

		// Get the Customer ID
		if(sharedPrefs.getString("customerId", null) == null ){

			// Only positive IDs are stored, as a decimal string, e.g. 1042 becomes "1042".
			long customerId = DeviceDetails.getCustomerIdFromDatabase(PermissionsActivity.this);
			if(customerId > 0)
				sharedPrefs.edit().putString("customerId", customerId+"").apply();

		}

		// Set to false
		sharedPrefs.edit().putBoolean("isNewVersion", false).apply();

	}


	/**
	 * Clears all of this app's data through ActivityManager, including its databases and
	 * preferences.
	 */
	private void resetApp(){
		((ActivityManager)getSystemService(ACTIVITY_SERVICE))
						.clearApplicationUserData();
	}

	/**
	 * Handles intents delivered to an already running instance: the same asset-ID and manual-test
	 * extras as onCreate, but no restriction read or clearData wipe.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String newAssetID = intent.getStringExtra("assetID");
		if(newAssetID!=null){
			if(!newAssetID.isEmpty()) {
				Utility.updateAssetID(PermissionsActivity.this, newAssetID);
			}
		}

		saveToSharedPreferences();

		boolean runManualTest = intent.getBooleanExtra("runManualTest", false);
		if(runManualTest){
			Toast.makeText(this, "Running manual test", Toast.LENGTH_LONG).show();

			// Kick off a test
			new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), DeviceChecksService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.DEVICE_CHECKS_SERVICE, 100L);
		}
	}

	/**
	 * Chooses and wires the screen on every return to the foreground, including after permission
	 * dialogs, settings screens and the scanner, so grant changes show up without extra callbacks.
	 */
	@Override
	public void onResume() {

		super.onResume();

		try {
			// Set the foreground parameter that displays in the phone to "permissionsActivity"
			Foreground.foreground = new Foreground("permissionsActivity");
			// Stored for handleUi and the confirm listener, which both check battery-optimisation
			// exemption through it.
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			// If the config file exists
			if(WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.CONFIG_FILE_PATH)){

				// We want to read the file
				StringBuilder configFileConents = WorkWithFile.readFile(ApplicationConstants.CONFIG_FILE_PATH);
				// Use the XMLManager to manage openining and extracting XML from the file
				String configUnit = new XMLManager(configFileConents.toString()).XMLExtract("Config");

				// The body ends by setting configUnit to "", so it runs at most once. When no
				// Config element is found the import is skipped but the file is still deleted; a
				// non-numeric CustomerId throws into the outer catch before the delete, leaving
				// the file for the next resume.
				while(!configUnit.equals("")){

					// Remove all rows from the DeviceDetails table
					DeviceDetails.deleteAllRows(getApplicationContext());
					// New XMLManager
					XMLManager xmlManager = new XMLManager(configUnit);

					// Add the details from the file in to the database
					DeviceDetails.insertObject(
									getApplicationContext(),
									"",
									Long.parseLong(xmlManager.XMLExtract("CustomerId")),
									"",
									"",
									"",
									xmlManager.XMLExtract("CaspioTokenEndpoint"),
									xmlManager.XMLExtract("CaspioResourceEndpoint"),
									xmlManager.XMLExtract("CaspioGrantType"),
									xmlManager.XMLExtract("CaspioClientId"),
									xmlManager.XMLExtract("CaspioClientSecret")
					);

					// If the Utility table is empty
					if(Utility.determineNumberOfRows(getApplicationContext())==0){
						// Initially add a row in to the database
						Utility.insertObject(getApplicationContext(), new Utility("", "", "", "", "", "", "",1));
					}

					// Update the custom Identifier values in the Utility table
					Utility.updateCustomIdentifierInfo(
									getApplicationContext(),
									xmlManager.XMLExtract("UserId"),
									xmlManager.XMLExtract("ModelId"),
									xmlManager.XMLExtract("DeviceId"),
									xmlManager.XMLExtract("CountryId"),
									xmlManager.XMLExtract("RegionId"),
									xmlManager.XMLExtract("SiteId")
					);

					// End with an empty String to quit the While loop
					configUnit = "";
				}

				// Remove the file
				WorkWithFile.deleteFile(ApplicationConstants.CONFIG_FILE_PATH);
			}

			// If running an SDK version below 23
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Check to see if the config folder has been made
				if (!WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.CONFIG_FOLDER_PATH)) {
					// Create it
					WorkWithFile.createFolder(ApplicationConstants.CONFIG_FOLDER_PATH);
				}

				// Determine the rows in the DeviceDetails table
				if (DeviceDetails.determineNumberOfRows(getApplicationContext()) == 0) {
					// Below API 23 with no DeviceDetails row, the pre-23 layout is shown to
					// collect a customer ID.
					setContentView(R.layout.activity_permissions_lower_than_api_23);
				} else {

					// Determine the rows in the Utility table
					if(Utility.determineNumberOfRows(getApplicationContext())==0){
						// With a customer but no Utility row, the optional screen is shown and a
						// default row is seeded, so the next resume takes the branches that read
						// the row.
						setContentView(R.layout.activity_permissions_optional);
						Utility.insertObject(getApplicationContext(), new Utility("", "", "", "", "", "", "",1));
						isDisplayingOptionalScreen=true;

					}else{

						// If the app has not prompted the user for their custom identifiers
						if(Utility.getObject(getApplicationContext()).getPromptedCustomIdentifierFlag()==0){
							// Setting the prompted flag to 1 means the optional screen is offered
							// once; later resumes go straight to LauncherActivity.
							setContentView(R.layout.activity_permissions_optional);
							Utility.updatePromptedCustomIdentifierFlag(getApplicationContext(),1);
							isDisplayingOptionalScreen=true;

						}else{

							// While a scan is in progress the activity stays open so the scanned
							// asset ID can be submitted.
							if(isScannerActive ==false){
							// Start the Launcher Activity and then finish the current Activity
							startActivity(launcherActivity);
							// Finishing removes this screen from the back stack, so Back from the
							// launcher does not return here.
							finish();
							}

						}
					}
				}

			} else {
				// Check if the permissions have been granted
				if (
								Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
												Permission.permissionGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
												Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) &&
												Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
												Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) &&
												pm.isIgnoringBatteryOptimizations(getPackageName()) &&
												checkUsageAccess(getApplicationContext())
				) {

					// Check to see if the config folder has been made
					if (!WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.CONFIG_FOLDER_PATH)) {
						// Create it
						WorkWithFile.createFolder(ApplicationConstants.CONFIG_FOLDER_PATH);
					}

					// Determine the rows in the DeviceDetails table
					if (DeviceDetails.determineNumberOfRows(getApplicationContext()) == 0) {
						// Display the activity_permissions activity
						setContentView(R.layout.activity_permissions);
					} else {

						// Determine the rows in the Utility table
						if(Utility.determineNumberOfRows(getApplicationContext())==0){

							// Same seeding as below API 23: the optional screen appears once for a
							// configured customer whose Utility row is missing.
							setContentView(R.layout.activity_permissions_optional);
							Utility.insertObject(getApplicationContext(), new Utility("", "", "", "", "", "", "",1));
							isDisplayingOptionalScreen=true;

						}else{

							// If the user has not been prompted for the custom identifiers
							if(Utility.getObject(getApplicationContext()).getPromptedCustomIdentifierFlag()==0){
								// Marks the prompt as shown before the user submits, so leaving
								// the screen without confirming skips it next time.
								setContentView(R.layout.activity_permissions_optional);
								Utility.updatePromptedCustomIdentifierFlag(getApplicationContext(),1);
								isDisplayingOptionalScreen=true;

							}else{
								// Without the scanner flag, a fully configured device goes
								// straight to LauncherActivity.
								if(isScannerActive ==false){

									// Start the Launcher Activity and then finish PermissionsActivity
									startActivity(launcherActivity);
									finish();

								}

							}
						}
					}
				} else {
					// Not all permissions granted yet, show the permission request screen
					setContentView(R.layout.activity_permissions_no_customer_id);
				}
			}

			// Wiring happens after the layout is chosen, because each setContentView inflates
			// fresh views with new identities.
			grantStoragePermissionsButton = findViewById(R.id.button1);
			grantStoragePermissionsButton.setOnClickListener(v -> {
					String[] permissions = {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE
					};

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Every runtime request here uses code 200 and has no result handler; the
						// buttons are refreshed by handleUi on the resume that follows the dialog.
						requestPermissions(permissions, 200);
					}
			});

			grantPhonePermissionsButton = findViewById(R.id.button2);
			grantPhonePermissionsButton.setOnClickListener(v -> {
					String[] permissions = {
									Manifest.permission.READ_PHONE_STATE
					};

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requestPermissions(permissions, 200);
					}
			});

			grantLocationPermissionsButton = findViewById(R.id.button3);
			// Location is asked for differently by API level: foreground only up to P, foreground
			// and background together on Q, and foreground only from R on, where handleUi asks for
			// background location separately only when the SDK is exactly R.
			grantLocationPermissionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requesting permission for API below 29
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
						String[] permissions = {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION
						};

					requestPermissions(permissions, 200);
				    }
					// Request for API 29
					else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){

							String[] permissions = {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_BACKGROUND_LOCATION
							};
						requestPermissions(permissions, 200);


					}
					// Request for API 30 and above
					else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						String[] permissions = {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION
						};
					requestPermissions(permissions, 200);

                    }
				}
			});
			grantPowerPermissionsButton = findViewById(R.id.button4);
			// Opens the system prompt to exempt this package from battery optimisation; the grant
			// is checked through pm on the next resume.
			grantPowerPermissionsButton.setOnClickListener(v -> {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intent);
			});

			grantUsagePermissionsButton = findViewById(R.id.button5);
			// Usage access has no runtime dialog, so the user is sent to the system settings list
			// and checkUsageAccess reads the result on return.
			grantUsagePermissionsButton.setOnClickListener(v -> {
				Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivity(usageIntent);
			});

			permissionsMessageTextView = findViewById(R.id.textView1);

			customerIdEditText = findViewById(R.id.editText1);
			// Re-fetched because the layout may have changed since onCreate; the listener repeats
			// the scanning logic from onCreate.
			scanAssetIDButton = findViewById(R.id.btn_scan);
			scanAssetIDButton.setOnClickListener(v -> {
					isScannerActive =true;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
					if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
						Intent barCodeScan = new Intent(getApplicationContext(), ScanningActivity.class);

						startActivityForResult(barCodeScan, LAUNCH_SECOND_ACTIVITY);
					} else {
						ActivityCompat.requestPermissions(PermissionsActivity.this, new String[]{Manifest.permission.CAMERA}, 1);

					}
				} else {
					Intent barCodeScan = new Intent(getApplicationContext(), ScanningActivity.class);
					startActivityForResult(barCodeScan, LAUNCH_SECOND_ACTIVITY);
				}
			});

			assetIdEditText = findViewById(R.id.editText11);

			userIdEditText = findViewById(R.id.editText2);
			modelIdEditText = findViewById(R.id.editText3);
			deviceIdEditText = findViewById(R.id.editText4);
			countryIdEditText = findViewById(R.id.editText5);
			regionIdEditText = findViewById(R.id.editText6);
			siteIdEditText = findViewById(R.id.editText7);
			confirmImageView = findViewById(R.id.confirm);
			// From API 23 on, every permission must be granted before anything is submitted; below
			// API 23 the screen flag alone chooses the path.
			confirmImageView.setOnClickListener(v -> {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (
									Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
													Permission.permissionGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
													Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) &&
													Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
													Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) &&
													pm.isIgnoringBatteryOptimizations(getPackageName()) &&
													checkUsageAccess(getApplicationContext())
					) {


						// No DeviceDetails row means the customer ID is still missing, so it is
						// validated and sent on.
						if (DeviceDetails.determineNumberOfRows(getApplicationContext()) == 0) {


							// Parsing only validates: "  1042 " trims to "1042" and passes, while
							// "12a" or a twenty-digit value beyond Long.MAX_VALUE throws and shows
							// the toast.
							try {
								// Validate that the customer id is a whole number
								Long.parseLong(customerIdEditText.getText().toString().trim());

								// set the customer id in new activity to make sure user has entered the id correctly
								confirmCustomerIdDialog.putExtra("customerId", customerIdEditText.getText().toString().trim());
								// The trimmed text goes to the dialog as a string; this activity
								// itself stores nothing on this path.
								startActivity(confirmCustomerIdDialog);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Customer ID is not valid,\nit must be a whole number,\nno larger that 18 characters", Toast.LENGTH_SHORT).show();
							}

						} else {

							// On the optional screen only the asset ID is required; the other six
							// fields may be empty and are stored untrimmed.
							if (isDisplayingOptionalScreen) {
								if(assetIdEditText.getText().toString().trim().isEmpty()){
									Toast.makeText(getApplicationContext(), "Enter Asset Id", Toast.LENGTH_SHORT).show();
								}else{
									// Update values in the Utility table
									Utility.updateCustomIdentifierInfo(
													getApplicationContext(),
													userIdEditText.getText().toString(),
													modelIdEditText.getText().toString(),
													deviceIdEditText.getText().toString(),
													countryIdEditText.getText().toString(),
													regionIdEditText.getText().toString(),
													siteIdEditText.getText().toString());

									// Stores the asset ID locally before the delayed upload reads
									// the same value from the field text.
									Utility.updateAssetID(getApplicationContext(), assetIdEditText.getText().toString());
									// sendAssetId returns at once; the upload starts five seconds
									// later on a background thread, after this activity has
									// finished.
									sendAssetId(assetIdEditText.getText().toString(),Long.toString(DeviceDetails.getCustomerIdFromDatabase(getApplicationContext())));

									// Start the Launcher Activity
									startActivity(launcherActivity);
									// Leaving the screen after saving keeps a second confirm from
									// posting the asset ID again.
									finish();
								}
							} else {
								// Reached when a customer exists but the optional screen is not
								// shown, for example after a scan keeps this activity open.
								Toast.makeText(getApplicationContext(), "Customer ID has\nalready been configured", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "Please grant all\nthe permissions", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Below API 23 there is no permission gate, so the optional screen flag alone
					// decides between saving identifiers and validating a customer ID.
					if (isDisplayingOptionalScreen) {
						if(assetIdEditText.getText().toString().trim().isEmpty()) {
							Toast.makeText(getApplicationContext(), "Enter Asset Id", Toast.LENGTH_SHORT).show();
						}else{
							// Update values in the Utility table
							Utility.updateCustomIdentifierInfo(
											getApplicationContext(),
											userIdEditText.getText().toString(),
											modelIdEditText.getText().toString(),
											deviceIdEditText.getText().toString(),
											countryIdEditText.getText().toString(),
											regionIdEditText.getText().toString(),
											siteIdEditText.getText().toString());

							Utility.updateAssetID(getApplicationContext(), assetIdEditText.getText().toString());
							// Start the Launcher Activity
							startActivity(launcherActivity);
							finish();
							// Calling this after finish still works, because the post is deferred
							// by five seconds and runs off the UI thread anyway.
							sendAssetId(assetIdEditText.getText().toString(),Long.toString(DeviceDetails.getCustomerIdFromDatabase(getApplicationContext())));

						}
					} else {
						// Same whole-number check as the API 23 path, shown when the optional
						// screen is not active.
						try {
							// Validate that the customer id is a whole number
							Long.parseLong(customerIdEditText.getText().toString().trim());
							// set the customer id in new activity to make sure user has entered the id correctly
							confirmCustomerIdDialog.putExtra("customerId", customerIdEditText.getText().toString().trim());
							startActivity(confirmCustomerIdDialog);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Customer ID is not valid,\nit must be a whole number,\nno larger that 18 characters", Toast.LENGTH_SHORT).show();
						}
					}
				}

			});

			// Must run after the button and text fields are fetched, because it relabels and
			// enables them.
			handleUi();
			// Get the Asset ID
			String assetID = Utility.getAssetId(PermissionsActivity.this);
			// after a scan, keep the scanned text that onActivityResult put in the field
			if (assetID != null && !isScannerActive)assetIdEditText.setText(assetID);
		} catch (Exception e) {
			// Any failure in this method, such as a missing view, a database error or a bad config
			// value, is logged and the remaining steps are skipped.
			e.printStackTrace();
		}

	}

	/**
	 * Each pause clears the foreground marker and re-arms LeftAppService for three seconds later;
	 * onResume sets the marker back but does not cancel the alarm.
	 */
	@Override
	public void onPause() {
		super.onPause();

		try {

			// Clear the foreground parameter
			Foreground.foreground = new Foreground("");

			// Use the AlarmManager to run the LeftAppService 3 seconds after this onPause() method has been called
			AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(),  LeftAppService.class);
			// Request code 0 and no flags give the same PendingIntent every time, so the cancel
			// below removes any alarm set by an earlier pause.
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,  intent,  0);
			am.cancel(pendingIntent);
			// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the three seconds
			// hold even while the device sleeps.
			am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000,  pendingIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finishAffinity closes this activity and those below it in the task that share its affinity,
	 * so Back leaves the app rather than returning to an earlier screen.
	 */
	@Override
	public void onBackPressed() {
		// Exit the app if the back button is pressed
		finishAffinity();
	}


	/**
	 * A Method to handle the UI depending on what permissions has been granted
	 */
	private void handleUi(){

		// If the SDK version is above 22
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

			// If storage permissions have been granted
			if (
							Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
			) {
				// A granted group gets its button relabelled and disabled; a denied one stays
				// enabled so the user can ask again.
				grantStoragePermissionsButton.setText("Storage permissions enabled");
				grantStoragePermissionsButton.setEnabled(false);
			} else {
				grantStoragePermissionsButton.setEnabled(true);
			}

			if (!Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
				grantPhonePermissionsButton.setEnabled(true);
			} else {
				grantPhonePermissionsButton.setText("Phone permissions enabled");
				grantPhonePermissionsButton.setEnabled(false);
			}

			// Same pattern for usage access, read through the AppOps check rather than a runtime
			// permission.
			if (!checkUsageAccess(getApplicationContext())) {
				grantUsagePermissionsButton.setEnabled(true);
			} else {
				grantUsagePermissionsButton.setText("Usage permissions enabled");
				grantUsagePermissionsButton.setEnabled(false);
			}

			if (
							Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
			) {
				// On API 30 exactly, once foreground location is granted, background location is
				// requested on every refresh until granted; the button keeps its layout state
				// meanwhile.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
					if (!Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
						String[] permissions = {
										Manifest.permission.ACCESS_BACKGROUND_LOCATION
						};
						requestPermissions(permissions, 200);
					} else {
						grantLocationPermissionsButton.setText("Location permissions enabled");
						grantLocationPermissionsButton.setEnabled(false);
					}
				} else {
					grantLocationPermissionsButton.setText("Location permissions enabled");
					grantLocationPermissionsButton.setEnabled(false);
				}
			} else {
				grantLocationPermissionsButton.setEnabled(true);
			}
			// Battery exemption comes from pm, which onResume sets before calling this method.
			if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
				grantPowerPermissionsButton.setEnabled(true);
			} else {
				grantPowerPermissionsButton.setText("Power permissions enabled");
				grantPowerPermissionsButton.setEnabled(false);
			}


			// Repeats the seven checks used by onResume and the confirm listener, so all three
			// agree on when setup may go on.
			if (
							Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
											Permission.permissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) &&
											pm.isIgnoringBatteryOptimizations(getPackageName()) &&
											checkUsageAccess(getApplicationContext())
			) {

				permissionsMessageTextView.setText("All the permissions have been granted");

				// If the DeviceDetails table is empty
				if(DeviceDetails.determineNumberOfRows(getApplicationContext())==0){
					// The customer ID field is editable only while no DeviceDetails row exists.
					customerIdEditText.setEnabled(true);
				}else{
					// The placeholder replaces the field text and the field is locked, so the
					// stored ID cannot be edited again.
					customerIdEditText.setText("Customer ID has been configured");
					customerIdEditText.setEnabled(false);
				}

			} else {
				// Shown while any one of the seven checks still fails.
				permissionsMessageTextView.setText("Please grant the following permissions to use OptiMIse");
			}
		}else {

			// If the DeviceDetails table is empty
			if(DeviceDetails.determineNumberOfRows(getApplicationContext())==0){
				// Below API 23 permissions are granted at install, so only the customer field's
				// state is updated.
				customerIdEditText.setEnabled(true);
			}else {
				customerIdEditText.setText("Customer ID has been configured");
				customerIdEditText.setEnabled(false);
			}
		}
	}

	/**
	 * Runs before onResume. Because isScannerActive keeps onResume from replacing the layout or
	 * refilling the field, the text written here stays for the confirm tap.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if (requestCode == LAUNCH_SECOND_ACTIVITY) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// ScanningActivity returns the scanned text in the "result" extra.
				String result=data.getStringExtra("result");
				assetIdEditText.setText(result);
			}
		}
	}

	/**
	 * Posts one DeviceDetailsSetup row with the serial number, customer ID, timestamp, custom
	 * identifiers and asset ID. A Handler on the calling main thread waits five seconds, then
	 * starts a new thread for the network call, keeping it off the UI thread.
	 */
	public void sendAssetId(final String assetId,final String customerId){
		Handler handler = new Handler();
		handler.postDelayed(
						()-> new Thread(()-> {

							try {

								// Create a new RestClient object and pass through the URL to the Caspio table where we want to record the data
								String caspioTable = getString(R.string.rest_url)+"/rest/v1/tables/"+ "DeviceDetailsSetup"+ "/rows";

								RestClient restUtil = new RestClient(caspioTable);
							// Get the stored authentication result, i.e. the access token, and the custom identifiers
							AuthenticationResult authenticationResult = AuthenticationResult.getObject(getApplicationContext());
							// Reads the identifiers from the database at send time, so they
							// reflect the Utility update made before this call.
							Utility utility = Utility.getObject(getApplicationContext());

							// Add an authorization and content-type header to the RestClient object which is required by Caspio for authorisation
							restUtil.addHeader("authorization", authenticationResult.getTokenType()+" "+authenticationResult.getAccessToken());
							restUtil.addHeader("content-type", "application/json");

							// Add a body values based on which column name Caspio requires
							// Append the 'string' with information if the field is a String
							// Append the 'int' with information if the field is an integer
							restUtil.addToBody("string", "SerialNumber", DeviceInformation.determineSerialNumber());
							// The customer ID arrives as a decimal string, e.g. "1042", but is
							// tagged "int" so RestClient adds it as a number.
							restUtil.addToBody("int", "CustomerId", customerId);
							restUtil.addToBody("string", "Timestamp", CustomString.getCurrentDateTimeInAmericanFormat());
							restUtil.addToBody("string", "UserId", utility.getUserId());
							restUtil.addToBody("string", "ModelId", utility.getModelId());
							restUtil.addToBody("string", "DeviceId", utility.getDeviceId());
							restUtil.addToBody("string", "CountryId", utility.getCountryId());
							restUtil.addToBody("string", "RegionId",utility.getRegionId());
							restUtil.addToBody("string", "SiteId", utility.getSiteId());
							restUtil.addToBody("string", "AssetId", assetId);

							// Execute the RestClient object
							try {
								// An execution failure is only logged; the response code is still
								// read below.
								restUtil.execute(RestClient.RequestMethod.ALTERNATE_POST);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Use the getResponseCode() method deduces whether the data was recorded to the Caspio table
							int responsecode = restUtil.getResponseCode();

							restUtil.getResponse();

							// Only HTTP 201 (Created) counts as success; any other code is logged
							// and nothing is retried.
							if (responsecode == 201){
								Log.d("OPTIMISE", "Request OK, sendAssetId(): " + responsecode);
							}else
							{Log.d("OPTIMISE", "Problem with sending asset ID "+ responsecode);}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}).start(), 5000);
	}


	/**
	 * Reads the AppOps mode for usage-stats access under this app's own uid and package; only
	 * MODE_ALLOWED returns true, so any other mode, MODE_DEFAULT included, counts as not granted.
	 */
	public boolean checkUsageAccess(Context context) {
		AppOpsManager appOps = (AppOpsManager) context
						.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = null;
		int mode = 0;
		try {
			// Looks up this app's ApplicationInfo to get the uid that checkOpNoThrow requires.
			appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(), 0);

			mode = appOps.checkOpNoThrow(
							AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.uid,
							appInfo.packageName);

			return mode == AppOpsManager.MODE_ALLOWED;

		} catch (PackageManager.NameNotFoundException e) {
			// Treat an unknown package as having no usage access
		}

		// Reached only when the package lookup fails.
		return false;
	}


}
