package com.ralnotix.optimise.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the app's SQLite schema. Every table has an AUTOINCREMENT _id primary key, so ids of
 * deleted rows are not handed out again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
		// A null cursor factory means the platform's default cursor is used. The name and version
		// below decide which file opens and whether onCreate or onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static final String DATABASE_NAME = "com.ralnotix.optimise";
	/**
	 * Raising this makes the platform call onUpgrade on the next open, passing the stored version
	 * as oldVersion. onCreate must build the same schema that the upgrade path reaches.
	 */
	public static final int DATABASE_VERSION = 5;

	/**
	 * Runs only when the database file does not exist yet, and builds all eight tables at the
	 * current version. The statements lack IF NOT EXISTS, so each one fails if its table is
	 * already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { 
		
		// create the setup table
		db.execSQL(CREATE_OPTIMISE_SETUP);
		
		// create the device details table
		db.execSQL(CREATE_DEVICE_DETAILS);

		// create the optimise results table
		db.execSQL(CREATE_OPTIMISE_RESULTS);
		
		// create the power listener table
		db.execSQL(CREATE_POWER_LISTENER);
		
		// create the authentication result table
		db.execSQL(CREATE_AUTHENTICATION_RESULT);
		
		// create the foreground apps table
		db.execSQL(CREATE_OPTIMISE_FOREGROUND_APPS);
		
		// create the utility table
		db.execSQL(CREATE_UTILITY);
		
		// create the tool table
		db.execSQL(CREATE_TOOL);
	}
	
	/**
	 * Each branch brings one old version up to version 4; steps for shared targets are repeated
	 * rather than chained. Every install below version 5 then takes the version 4 step to 5, so a
	 * table added later goes in that last step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (oldVersion == 1) {
			
			if (newVersion == 2) {
				
				// create the authentication result table
				db.execSQL(CREATE_AUTHENTICATION_RESULT);
			}
			else if (newVersion == 3) {
				
				// create the authentication result table
				db.execSQL(CREATE_AUTHENTICATION_RESULT);
				
				// create the foreground apps table
				db.execSQL(CREATE_OPTIMISE_FOREGROUND_APPS);
				
				// drop and recreate the results table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_RESULTS");
				// Dropping and recreating empties the table, so stored results are lost. This is
				// how changed columns reach older installs.
				db.execSQL(CREATE_OPTIMISE_RESULTS);
				
				// create the utility table
				db.execSQL(CREATE_UTILITY);

				// drop and recreate the setup table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_SETUP");
				// Stored settings are discarded here, and the setup table comes back empty.
				db.execSQL(CREATE_OPTIMISE_SETUP);
			}
			else if (newVersion >= 4) {
				
				// create the authentication result table
				db.execSQL(CREATE_AUTHENTICATION_RESULT);
				
				// create the foreground apps table
				db.execSQL(CREATE_OPTIMISE_FOREGROUND_APPS);
				
				// drop and recreate the results table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_RESULTS");
				db.execSQL(CREATE_OPTIMISE_RESULTS);
				
				// create the utility table
				db.execSQL(CREATE_UTILITY);

				// drop and recreate the setup table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_SETUP");
				db.execSQL(CREATE_OPTIMISE_SETUP);
			}
		}
		else if (oldVersion == 2) {
			
			if (newVersion == 3) {
				
				// create the foreground apps table
				db.execSQL(CREATE_OPTIMISE_FOREGROUND_APPS);
				
				// drop and recreate the results table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_RESULTS");
				db.execSQL(CREATE_OPTIMISE_RESULTS);
				
				// create the utility table
				db.execSQL(CREATE_UTILITY);

				// drop and recreate the setup table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_SETUP");
				db.execSQL(CREATE_OPTIMISE_SETUP);
			}
			else if (newVersion >= 4) {
				
				// create the foreground apps table
				db.execSQL(CREATE_OPTIMISE_FOREGROUND_APPS);
				
				// drop and recreate the results table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_RESULTS");
				db.execSQL(CREATE_OPTIMISE_RESULTS);
				
				// create the utility table
				db.execSQL(CREATE_UTILITY);

				// drop and recreate the setup table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_SETUP");
				db.execSQL(CREATE_OPTIMISE_SETUP);
			}
		}
		else if (oldVersion == 3) {
			
			if (newVersion >= 4) {
			
				// drop and recreate the setup table
				db.execSQL("DROP TABLE IF EXISTS OPTIMISE_SETUP");
				// Going from version 3 to 4 only clears and rebuilds the setup table. Results and
				// the other tables keep their rows.
				db.execSQL(CREATE_OPTIMISE_SETUP);
			}
		}
		if (oldVersion <= 4) {
				
			// Version 5 only adds the TOOL table, so existing tables keep their data.
			if (newVersion >= 5) {
			
				// add tool tables
				db.execSQL(CREATE_TOOL);
			}
		}
	}	
	
	
	/**
	 * Flags are INTEGER columns because SQLite has no boolean type.
	 */
	private static final String CREATE_OPTIMISE_SETUP = "CREATE TABLE OPTIMISE_SETUP (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"RUN_BATTERY_FLAG INTEGER," +
			"MIN_BATTERY_PERCENTAGE INTEGER," +
			"MID_BATTERY_PERCENTAGE INTEGER," +
			"MAX_BATTERY_PERCENTAGE INTEGER," +
			
			"RUN_MEMORY_FLAG INTEGER," +
			"MIN_STORAGE_PERCENTAGE INTEGER," +
			"MID_STORAGE_PERCENTAGE INTEGER," +
			"MAX_STORAGE_PERCENTAGE INTEGER," +
			"MIN_RAM_PERCENTAGE INTEGER," +
			"MID_RAM_PERCENTAGE INTEGER," +
			"MAX_RAM_PERCENTAGE INTEGER," +
			
			"RUN_WIFI_FLAG INTEGER," +
			"MIN_WIFI_SIGNAL INTEGER," +
			"MID_WIFI_SIGNAL INTEGER," +
			"MAX_WIFI_SIGNAL INTEGER," +
			
			"RUN_MOBILE_FLAG INTEGER," +
			"MIN_MOBILE_SIGNAL INTEGER," +
			"MID_MOBILE_SIGNAL INTEGER," +
			"MAX_MOBILE_SIGNAL INTEGER," +

			"RUN_BLUETOOTH_FLAG INTEGER," +
			"MIN_BLUETOOTH_SIGNAL INTEGER," +
			"MID_BLUETOOTH_SIGNAL INTEGER," +
			"MAX_BLUETOOTH_SIGNAL INTEGER," +
			
			"RUN_COMMUNICATIONS_FLAG INTEGER," +
			"CONNECTION_TEST_SERVER TEXT," +
			
			"AUTO_RUN_TESTS_FLAG INTEGER," +
			"AUTO_RUN_TESTS_DAYS TEXT," +
			"AUTO_RUN_TESTS_TIME TEXT," +
			"AUTO_RUN_TESTS_INTERVAL TEXT," +
			"AUTO_RUN_TESTS_BLACKOUT TEXT," +
			
			"LOGIN_REQUIRED_FLAG INTEGER," +
			"LOGIN_PASSWORD TEXT," +
			
			"SHOW_BATTERY_STATUS_FLAG INTEGER," +
			"HIDE_WHEN_ON_CHARGE_FLAG INTEGER," +
			"PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES INTEGER," +

			"ENABLE_LOGO_FLAG INTEGER," +
			"LOGO_FILE_LOCATION TEXT," +
			"LOGO_FILE_NAME TEXT," +

			"ENABLE_ABOUT_PAGE_FLAG INTEGER," +
			"ABOUT_TEXT TEXT," +
			
			"SHOW_EMAIL_LOG_OPTION_FLAG INTEGER," +
			"SHOW_RAISE_TICKET_OPTION_FLAG INTEGER," +
			
			"TICKET_REFERENCE_TEMPLATE TEXT," +

			"RUN_WIFI_PING_TEST_FLAG INTEGER," +
			"WIFI_PING_INTERVAL INTEGER," +
			"WIFI_PING_SERVER TEXT," +
			
			"RUN_FOREGROUND_APPS_TEST INTEGER" +
					");";
	
	private static final String CREATE_DEVICE_DETAILS = "CREATE TABLE DEVICE_DETAILS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"SERIAL_NUMBER TEXT," +
			"CUSTOMER_ID INTEGER," +
			"MODEL_ID TEXT," +
			"DEVICE_ID TEXT," +
			"LOCATION_ID TEXT," +
			
			"CASPIO_TOKEN_ENDPOINT TEXT," +
			"CASPIO_RESOURCE_ENDPOINT TEXT," +
			"CASPIO_GRANT_TYPE TEXT," +
			"CASPIO_CLIENT_ID TEXT," +
			"CASPIO_SECRET TEXT" +
			");";
	
	
	/**
	 * This string is shared by onCreate and the upgrade branches. A column added here reaches
	 * older installs only through a branch that drops and recreates this table.
	 */
	private static final String CREATE_OPTIMISE_RESULTS = "CREATE TABLE OPTIMISE_RESULTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"CUSTOMER_ID INTEGER," +
			"ACTION_DATE_TIME TEXT," +
			"ACTION_BY TEXT," +
			"CLIENT_VERSION TEXT," +
			"MANUFACTURER TEXT," +
			"DEVICE TEXT," +
			"SERIAL_NUMBER TEXT," +
			"WIFI_VALUE INTEGER," +
			"WIFI_RESULT TEXT," +
			"WIFI_COMMS_VALUE INTEGER," +
			"WIFI_COMMS_RESULT TEXT," +
			"MOBILE_VALUE INTEGER," +
			"MOBILE_RESULT TEXT," +
			"MOBILE_COMMS_VALUE INTEGER," +
			"MOBILE_COMMS_RESULT TEXT," +
			"STORAGE_VALUE INTEGER," +
			"STORAGE_RESULT TEXT," +
			"RAM_VALUE INTEGER," +
			"RAM_RESULT TEXT," +
			"BATTERY_VALUE INTEGER," +
			"BATTERY_RESULT TEXT," +
			"BLUETOOTH_VALUE INTEGER," +
			"BLUETOOTH_RESULT TEXT," +
			"DEVICE_HEALTH_VALUE INTEGER," +
			"DEVICE_HEALTH_RESULT TEXT," +
			"GPS_LAT TEXT," +
			"GPS_LONG TEXT," +
			"CURRENT_IP TEXT," +
			"CURRENT_WIFI_NETWORK TEXT," +
			"CURRENT_MOBILE_NETWORK TEXT," +
			"IMEI TEXT," +
			"WIFI_MAC TEXT," +
			"TRANSMIT_TIMESTAMP TEXT," +
			"WIFI_COMMS_AVG_PING_TIME INTEGER," +
			"MOBILE_COMMS_AVG_PING_TIME INTEGER," + 
			"CURRENT_WIFI_ACCESS_POINT TEXT," +
			"CURRENT_MOBILE_TOWER TEXT," +
			"STATUS_APP_REFERENCE TEXT," +
			"STATUS_BOOT_TYPE TEXT," +
			"BATTERY_HEALTH TEXT," +
			"BATTERY_PLUG_STATE TEXT," +
			"BATTERY_CHARGE_STATUS TEXT," +
			"BATTERY_REMAINING INTEGER," +
			"BATTERY_VOLTAGE TEXT," +
			"BATTERY_TEMPERATURE TEXT," +
			"TEST_TYPE TEXT" +
			");";
	
	private static final String CREATE_POWER_LISTENER = "CREATE TABLE POWER_LISTENER (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"IS_CHARGING_FLAG INTEGER," +
			"HAS_SCREEN_DISPLAYED_FLAG INTEGER" +
			");";
	
	private static final String CREATE_AUTHENTICATION_RESULT = "CREATE TABLE AUTHENTICATION_RESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"ACCESS_TOKEN TEXT," +
			"TOKEN_TYPE TEXT," +
			"EXPIRES_IN TEXT," +
			"REFRESH_TOKEN TEXT" +
			");";
	
	private static final String CREATE_OPTIMISE_FOREGROUND_APPS = "CREATE TABLE OPTIMISE_FOREGROUND_APPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"APP_NAME_IN_FOREGROUND TEXT," +
			"APP_TIME_IN_FOREGROUND INTEGER," +
			"REFERENCE TEXT," +
			"RANGE_START_TIMESTAMP TEXT," +
			"RANGE_END_TIMESTAMP TEXT," +
			"LAST_TIME_USED_TIMESTAMP TEXT" +
			");";
	
	private static final String CREATE_UTILITY = "CREATE TABLE UTILITY (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"STATUS_BOOT_TYPE TEXT," +
			"USER_ID TEXT," +
			"MODEL_ID TEXT," +
			"DEVICE_ID TEXT," +
			"COUNTRY_ID TEXT," +
			"REGION_ID TEXT," +
			"SITE_ID TEXT," +
			"PROMPTED_CUSTOM_IDENTIFIER_FLAG INTEGER" +
			");";
	
	private static final String CREATE_TOOL = "CREATE TABLE TOOL (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"ASSET TEXT" +
			");";
}
