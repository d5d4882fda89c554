/*
 * Persists and reads the settings rows of the OPTIMISE_SETUP table and holds one such row as a
 * plain value object. Each static method builds its own DatabaseHelper, does one insert, query,
 * count or delete, and closes the helper before it returns, so no connection outlives a call.
 * Writes and reads share the static columns array: insertObject puts values by array position, and
 * the query methods fetch columns by name. The first query overload rewrites the auto run interval
 * before it builds each object. The other two overloads pass the stored text through unchanged.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Instances are built only through the 47-argument constructor, and their fields are never changed
 * afterwards within this class. The static methods are the only code here that touches the
 * database, and they hand back freshly built instances in ArrayLists.
 */
public class OptimiseSetup {
	public static OptimiseSetup optimiseSetup;
	/**
	 * Column names of OPTIMISE_SETUP, 47 in all, also used as the projection of every query.
	 * insertObject reads entries by index, so position 0 must stay RUN_BATTERY_FLAG, position 46
	 * must stay RUN_FOREGROUND_APPS_TEST, and so on. Inserting or reordering an entry would
	 * silently store each later argument under the wrong column. Adding a name also adds it to
	 * every query, which fails if the table lacks that column.
	 */
	private static String[] columns = { "RUN_BATTERY_FLAG", "MIN_BATTERY_PERCENTAGE", "MID_BATTERY_PERCENTAGE", "MAX_BATTERY_PERCENTAGE", "RUN_MEMORY_FLAG",
		"MIN_STORAGE_PERCENTAGE", "MID_STORAGE_PERCENTAGE", "MAX_STORAGE_PERCENTAGE", "MIN_RAM_PERCENTAGE", "MID_RAM_PERCENTAGE",
		"MAX_RAM_PERCENTAGE", "RUN_WIFI_FLAG", "MIN_WIFI_SIGNAL", "MID_WIFI_SIGNAL", "MAX_WIFI_SIGNAL", "RUN_MOBILE_FLAG", "MIN_MOBILE_SIGNAL", "MID_MOBILE_SIGNAL",
		"MAX_MOBILE_SIGNAL", "RUN_BLUETOOTH_FLAG", "MIN_BLUETOOTH_SIGNAL", "MID_BLUETOOTH_SIGNAL", "MAX_BLUETOOTH_SIGNAL", "RUN_COMMUNICATIONS_FLAG",
		"CONNECTION_TEST_SERVER", "AUTO_RUN_TESTS_FLAG", "AUTO_RUN_TESTS_DAYS", "AUTO_RUN_TESTS_TIME", "AUTO_RUN_TESTS_INTERVAL", "AUTO_RUN_TESTS_BLACKOUT",
		"LOGIN_REQUIRED_FLAG", "LOGIN_PASSWORD", "SHOW_BATTERY_STATUS_FLAG", "HIDE_WHEN_ON_CHARGE_FLAG", "PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES", "ENABLE_LOGO_FLAG",
		"LOGO_FILE_LOCATION", "LOGO_FILE_NAME", "ENABLE_ABOUT_PAGE_FLAG", "ABOUT_TEXT", "SHOW_EMAIL_LOG_OPTION_FLAG", "SHOW_RAISE_TICKET_OPTION_FLAG",
		"TICKET_REFERENCE_TEMPLATE", "RUN_WIFI_PING_TEST_FLAG", "WIFI_PING_INTERVAL", "WIFI_PING_SERVER", "RUN_FOREGROUND_APPS_TEST" };
	
	/**
	 * Shared by every call to insertObject, which replaces it with a new instance each time. Two
	 * inserts running at once on different threads would therefore share and overwrite the same
	 * reference.
	 */
	private static ContentValues contentValues;


	/**
	 * One field per entry of columns, declared in the same order. Integer columns map to int
	 * fields and text columns to String fields. A field changes only through the constructor.
	 */
	private int runBatteryFlag;
	private int minBatteryPercentage;
	private int midBatteryPercentage;
	private int maxBatteryPercentage;
	private int runMemoryFlag;
	private int minStoragePercentage;
	private int midStoragePercentage;
	private int maxStoragePercentage;
	/**
	 * These three start at 0, but the constructor always assigns them, so the initial values never
	 * show through a built object.
	 */
	private int minRamPercentage = 0;
	private int midRamPercentage = 0;
	private int maxRamPercentage = 0;
	private int runWifiFlag;
	private int minWifiSignal;
	private int midWifiSignal;
	private int maxWifiSignal;
	private int runMobileFlag;
	private int minMobileSignal;
	private int midMobileSignal;
	private int maxMobileSignal;
	private int runBluetoothFlag;
	private int minBluetoothSignal;
	private int midBluetoothSignal;
	private int maxBluetoothSignal;
	private int runCommunicationsFlag;
	private String connectionTestServer;
	private int autoRunTestsFlag;
	private String autoRunTestsDays;
	private String autoRunTestsTime;
	/**
	 * The auto run interval is kept as text. Objects built by the ordering-only query overload
	 * hold an integer rendered as text here, such as "15" or "0". The other two overloads hold
	 * whatever text the row stored, including null.
	 */
	private String autoRunTestsInterval;
	private String autoRunTestsBlackout;
	private int loginRequiredFlag;
	/**
	 * Returned exactly as read from or passed in for the LOGIN_PASSWORD column, with no
	 * transformation in this class.
	 */
	private String loginPassword;
	private int showBatteryStatusFlag;
	private int hideWhenOnChargeFlag;
	private int permanentlyDisplayAfterNumberOfMinutes;
	private int enableLogoFlag;
	private String logoFileLocation;
	private String logoFileName;
	private int enableAboutPageFlag;
	private String aboutText;
	private int showEmailLogOptionFlag;
	private int showRaiseTicketOptionFlag;
	private String ticketReferenceTemplate;
	private int runWifiPingTestFlag;
	/**
	 * Unlike the auto run interval, the ping interval is an int column and is not normalised on
	 * read.
	 */
	private int wifiPingInterval;
	private String wifiPingServer;
	private int runForegroundAppsTest;
	
	
	/**
	 * Each getter returns its field unchanged; none of them read the database or derive a value.
	 */
	public int getRunBatteryFlag() {
		return runBatteryFlag;
	}
	
	public int getMinBatteryPercentage() {
		return minBatteryPercentage;
	}
	
	public int getMidBatteryPercentage() {
		return midBatteryPercentage;
	}
	
	public int getMaxBatteryPercentage() {
		return maxBatteryPercentage;
	}
	
	public int getRunMemoryFlag() {
		return runMemoryFlag;
	}
	
	public int getMinStoragePercentage() {
		return minStoragePercentage;
	}
	
	public int getMidStoragePercentage() {
		return midStoragePercentage;
	}
	
	public int getMaxStoragePercentage() {
		return maxStoragePercentage;
	}
	
	public int getMinRamPercentage() {
		return minRamPercentage;
	}
	
	public int getMidRamPercentage() {
		return midRamPercentage;
	}
	
	public int getMaxRamPercentage() {
		return maxRamPercentage;
	}
	
	public int getRunWifiFlag() {
		return runWifiFlag;
	}
	
	public int getMinWifiSignal() {
		return minWifiSignal;
	}
	
	public int getMidWifiSignal() {
		return midWifiSignal;
	}
	
	public int getMaxWifiSignal() {
		return maxWifiSignal;
	}
	
	public int getRunMobileFlag() {
		return runMobileFlag;
	}
	
	public int getMinMobileSignal() {
		return minMobileSignal;
	}
	
	public int getMidMobileSignal() {
		return midMobileSignal;
	}
	
	public int getMaxMobileSignal() {
		return maxMobileSignal;
	}
	
	public int getRunBluetoothFlag() {
		return runBluetoothFlag;
	}
	
	public int getMinBluetoothSignal() {
		return minBluetoothSignal;
	}
	
	public int getMidBluetoothSignal() {
		return midBluetoothSignal;
	}
	
	public int getMaxBluetoothSignal() {
		return maxBluetoothSignal;
	}
	
	public int getRunCommunicationsFlag() {
		return runCommunicationsFlag;
	}
	
	public String getConnectionTestServer() {
		return connectionTestServer;
	}
	
	public int getAutoRunTestsFlag() {
		return autoRunTestsFlag;
	}
	
	public String getAutoRunTestsDays() {
		return autoRunTestsDays;
	}
	
	public String getAutoRunTestsTime() {
		return autoRunTestsTime;
	}
	
	/**
	 * Returns text, so callers that need a number must parse it themselves. The value is
	 * normalised only when the object came from the ordering-only query overload.
	 */
	public String getAutoRunTestsInterval() {
		return autoRunTestsInterval;
	}
	
	public String getAutoRunTestsBlackout() {
		return autoRunTestsBlackout;
	}
	
	public int getLoginRequiredFlag() {
		return loginRequiredFlag;
	}
	
	public String getLoginPassword() {
		return loginPassword;
	}
	
	public int getShowBatteryStatusFlag() {
		return showBatteryStatusFlag;
	}
	
	public int getHideWhenOnChargeFlag() {
		return hideWhenOnChargeFlag;
	}
	
	public int getPermanentlyDisplayAfterNumberOfMinutes() {
		return permanentlyDisplayAfterNumberOfMinutes;
	}
	
	public int getEnableLogoFlag() {
		return enableLogoFlag;
	}
	
	public String getLogoFileLocation() {
		return logoFileLocation;
	}
	
	public String getLogoFileName() {
		return logoFileName;
	}
	
	public int getEnableAboutPageFlag() {
		return enableAboutPageFlag;
	}
	
	public String getAboutText() {
		return aboutText;
	}
	
	public int getShowEmailLogOptionFlag() {
		return showEmailLogOptionFlag;
	}
	
	public int getShowRaiseTicketOptionFlag() {
		return showRaiseTicketOptionFlag;
	}
	
	public String getTicketReferenceTemplate() {
		return ticketReferenceTemplate;
	}
	
	public int getRunWifiPingTestFlag() {
		return runWifiPingTestFlag;
	}
	
	public int getWifiPingInterval() {
		return wifiPingInterval;
	}
	
	public String getWifiPingServer() {
		return wifiPingServer;
	}
	
	public int getRunForegroundAppsTest() {
		return runForegroundAppsTest;
	}




	/**
	 * Parameters follow the order of the columns array, and each is copied straight into the field
	 * of the same name without checks. A null String parameter stays null. All three query methods
	 * call this with their locals in this exact order, so adding a column means changing the
	 * signature, the fields and every call site together.
	 */
	public OptimiseSetup(int runBatteryFlag, int minBatteryPercentage, int midBatteryPercentage, int maxBatteryPercentage, int runMemoryFlag, int minStoragePercentage,
			int midStoragePercentage, int maxStoragePercentage, int minRamPercentage, int midRamPercentage, int maxRamPercentage, int runWifiFlag, int minWifiSignal,
			int midWifiSignal, int maxWifiSignal, int runMobileFlag, int minMobileSignal, int midMobileSignal, int maxMobileSignal, int runBluetoothFlag,
			int minBluetoothSignal, int midBluetoothSignal, int maxBluetoothSignal, int runCommunicationsFlag, String connectionTestServer, int autoRunTestsFlag,
			String autoRunTestsDays, String autoRunTestsTime, String autoRunTestsInterval, String autoRunTestsBlackout, int loginRequiredFlag, String loginPassword,
			int showBatteryStatusFlag, int hideWhenOnChargeFlag, int permanentlyDisplayAfterNumberOfMinutes, int enableLogoFlag, String logoFileLocation,
			String logoFileName, int enableAboutPageFlag, String aboutText, int showEmailLogOptionFlag, int showRaiseTicketOptionFlag,
			String ticketReferenceTemplate, int runWifiPingTestFlag, int wifiPingInterval, String wifiPingServer, int runForegroundAppsTest) {
		
		// The only superclass here is Object, so this call changes nothing about the object's
		// state.
		super();
		this.runBatteryFlag = runBatteryFlag;
		this.minBatteryPercentage = minBatteryPercentage;
		this.midBatteryPercentage = midBatteryPercentage;
		this.maxBatteryPercentage = maxBatteryPercentage;
		this.runMemoryFlag = runMemoryFlag;
		this.minStoragePercentage = minStoragePercentage;
		this.midStoragePercentage = midStoragePercentage;
		this.maxStoragePercentage = maxStoragePercentage;
		this.minRamPercentage = minRamPercentage;
		this.midRamPercentage = midRamPercentage;
		this.maxRamPercentage = maxRamPercentage;
		this.runWifiFlag = runWifiFlag;
		this.minWifiSignal = minWifiSignal;
		this.midWifiSignal = midWifiSignal;
		this.maxWifiSignal = maxWifiSignal;
		this.runMobileFlag = runMobileFlag;
		this.minMobileSignal = minMobileSignal;
		this.midMobileSignal = midMobileSignal;
		this.maxMobileSignal = maxMobileSignal;
		this.runBluetoothFlag = runBluetoothFlag;
		this.minBluetoothSignal = minBluetoothSignal;
		this.midBluetoothSignal = midBluetoothSignal;
		this.maxBluetoothSignal = maxBluetoothSignal;
		this.runCommunicationsFlag = runCommunicationsFlag;
		this.connectionTestServer = connectionTestServer;
		this.autoRunTestsFlag = autoRunTestsFlag;
		this.autoRunTestsDays = autoRunTestsDays;
		this.autoRunTestsTime = autoRunTestsTime;
		this.autoRunTestsInterval = autoRunTestsInterval;
		this.autoRunTestsBlackout = autoRunTestsBlackout;
		this.loginRequiredFlag = loginRequiredFlag;
		this.loginPassword = loginPassword;
		this.showBatteryStatusFlag = showBatteryStatusFlag;
		this.hideWhenOnChargeFlag = hideWhenOnChargeFlag;
		this.permanentlyDisplayAfterNumberOfMinutes = permanentlyDisplayAfterNumberOfMinutes;
		this.enableLogoFlag = enableLogoFlag;
		this.logoFileLocation = logoFileLocation;
		this.logoFileName = logoFileName;
		this.enableAboutPageFlag = enableAboutPageFlag;
		this.aboutText = aboutText;
		this.showEmailLogOptionFlag = showEmailLogOptionFlag;
		this.showRaiseTicketOptionFlag = showRaiseTicketOptionFlag;
		this.ticketReferenceTemplate = ticketReferenceTemplate;
		this.runWifiPingTestFlag = runWifiPingTestFlag;
		this.wifiPingInterval = wifiPingInterval;
		this.wifiPingServer = wifiPingServer;
		this.runForegroundAppsTest = runForegroundAppsTest;
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// General operations concerning an OptimiseSetup object are defined below
	
	/**
	 * Inserts a row built from the given values into the OPTIMISE_SETUP table of the database.
	 * 
	 * @param context A context object.
	 * 
	 * @return A boolean variable indicating whether or not the insertion succeeded.
	 */
	public static boolean insertObject(Context context, int RUN_BATTERY_FLAG, int MIN_BATTERY_PERCENTAGE, int MID_BATTERY_PERCENTAGE,  
					int MAX_BATTERY_PERCENTAGE, int RUN_MEMORY_FLAG, int MIN_STORAGE_PERCENTAGE, int MID_STORAGE_PERCENTAGE, int MAX_STORAGE_PERCENTAGE,
					int MIN_RAM_PERCENTAGE, int MID_RAM_PERCENTAGE, int MAX_RAM_PERCENTAGE, int RUN_WIFI_FLAG, int MIN_WIFI_SIGNAL, int MID_WIFI_SIGNAL,
					int MAX_WIFI_SIGNAL, int RUN_MOBILE_FLAG, int MIN_MOBILE_SIGNAL, int MID_MOBILE_SIGNAL, int MAX_MOBILE_SIGNAL, int RUN_BLUETOOTH_FLAG,
					int MIN_BLUETOOTH_SIGNAL, int MID_BLUETOOTH_SIGNAL, int MAX_BLUETOOTH_SIGNAL, int RUN_COMMUNICATIONS_FLAG, String CONNECTION_TEST_SERVER, 
					int AUTO_RUN_TESTS_FLAG, String AUTO_RUN_TESTS_DAYS, String AUTO_RUN_TESTS_TIME, String AUTO_RUN_TESTS_INTERVAL,
					String AUTO_RUN_TESTS_BLACKOUT, int LOGIN_REQUIRED_FLAG, String LOGIN_PASSWORD, int SHOW_BATTERY_STATUS_FLAG, 
					int HIDE_WHEN_ON_CHARGE_FLAG, int PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES, int ENABLE_LOGO_FLAG, String LOGO_FILE_LOCATION, String LOGO_FILE_NAME, 
					int ENABLE_ABOUT_PAGE_FLAG, String ABOUT_TEXT, int SHOW_EMAIL_LOG_OPTION_FLAG, int SHOW_RAISE_TICKET_OPTION_FLAG, 
					String TICKET_REFERENCE_TEMPLATE, int RUN_WIFI_PING_TEST_FLAG, int WIFI_PING_INTERVAL, String WIFI_PING_SERVER, int RUN_FOREGROUND_APPS_TEST) {
		
		// Each call creates its own helper rather than reusing one. The helper is closed before
		// the method returns, so a failed insert still releases it.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);		
		// The write handle is needed here because insert modifies the table.
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// A fresh ContentValues is built for every insert, so values from a previous call cannot
		// leak into this row even though the field is static.
		contentValues = new ContentValues();
				
		// Arguments are bound to column names purely by index into columns. For example,
		// MIN_WIFI_SIGNAL goes to columns[12], which is "MIN_WIFI_SIGNAL" only while the array
		// order is unchanged.
		contentValues.put(columns[0], RUN_BATTERY_FLAG);
		contentValues.put(columns[1], MIN_BATTERY_PERCENTAGE);
		contentValues.put(columns[2], MID_BATTERY_PERCENTAGE);
		contentValues.put(columns[3], MAX_BATTERY_PERCENTAGE);
		contentValues.put(columns[4], RUN_MEMORY_FLAG);
		contentValues.put(columns[5], MIN_STORAGE_PERCENTAGE);
		contentValues.put(columns[6], MID_STORAGE_PERCENTAGE);
		contentValues.put(columns[7], MAX_STORAGE_PERCENTAGE);
		contentValues.put(columns[8], MIN_RAM_PERCENTAGE);
		contentValues.put(columns[9], MID_RAM_PERCENTAGE);
		contentValues.put(columns[10], MAX_RAM_PERCENTAGE);
		contentValues.put(columns[11], RUN_WIFI_FLAG);
		contentValues.put(columns[12], MIN_WIFI_SIGNAL);
		contentValues.put(columns[13], MID_WIFI_SIGNAL);
		contentValues.put(columns[14], MAX_WIFI_SIGNAL);
		contentValues.put(columns[15], RUN_MOBILE_FLAG);
		contentValues.put(columns[16], MIN_MOBILE_SIGNAL);
		contentValues.put(columns[17], MID_MOBILE_SIGNAL);
		contentValues.put(columns[18], MAX_MOBILE_SIGNAL);
		contentValues.put(columns[19], RUN_BLUETOOTH_FLAG);
		contentValues.put(columns[20], MIN_BLUETOOTH_SIGNAL);
		contentValues.put(columns[21], MID_BLUETOOTH_SIGNAL);
		contentValues.put(columns[22], MAX_BLUETOOTH_SIGNAL);
		contentValues.put(columns[23], RUN_COMMUNICATIONS_FLAG);
		// String values go in as given. A null argument is stored as an SQL NULL in that column.
		contentValues.put(columns[24], CONNECTION_TEST_SERVER);
		contentValues.put(columns[25], AUTO_RUN_TESTS_FLAG);
		contentValues.put(columns[26], AUTO_RUN_TESTS_DAYS);
		contentValues.put(columns[27], AUTO_RUN_TESTS_TIME);
		contentValues.put(columns[28], AUTO_RUN_TESTS_INTERVAL);
		contentValues.put(columns[29], AUTO_RUN_TESTS_BLACKOUT);
		contentValues.put(columns[30], LOGIN_REQUIRED_FLAG);
		contentValues.put(columns[31], LOGIN_PASSWORD);
		contentValues.put(columns[32], SHOW_BATTERY_STATUS_FLAG);
		contentValues.put(columns[33], HIDE_WHEN_ON_CHARGE_FLAG);
		contentValues.put(columns[34], PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES);
		contentValues.put(columns[35], ENABLE_LOGO_FLAG);
		contentValues.put(columns[36], LOGO_FILE_LOCATION);
		contentValues.put(columns[37], LOGO_FILE_NAME);
		contentValues.put(columns[38], ENABLE_ABOUT_PAGE_FLAG);
		contentValues.put(columns[39], ABOUT_TEXT);
		contentValues.put(columns[40], SHOW_EMAIL_LOG_OPTION_FLAG);
		contentValues.put(columns[41], SHOW_RAISE_TICKET_OPTION_FLAG);
		contentValues.put(columns[42], TICKET_REFERENCE_TEMPLATE);
		contentValues.put(columns[43], RUN_WIFI_PING_TEST_FLAG);
		contentValues.put(columns[44], WIFI_PING_INTERVAL);
		contentValues.put(columns[45], WIFI_PING_SERVER);
		// After this line the map holds all 47 columns, so the inserted row has no column left to
		// its default value.
		contentValues.put(columns[46], RUN_FOREGROUND_APPS_TEST);
	
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. This method
		// therefore reports only success or failure and discards the row id.
		if (database.insert("OPTIMISE_SETUP", null, contentValues) == -1) {
			// The helper is closed on both branches, so the database is released whatever the
			// result.
			databaseHelper.close();
			return false;
		}
		else {
			databaseHelper.close();
			return true;
		}
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// Methods concerning the retrieval of OptimiseSetup objects from the database are defined below
	
	/**
	 * Returns an ArrayList containing OptimiseSetup objects as retrieved from the database. The order of the OptimiseSetup objects returned is determined
	 * by the orderByCondition argument, the WHERE clause of the query is unconstrained in this method. Auto run intervals of 15 minutes or less
	 * (other than 0) are raised to 15, and intervals that are not integers become 0.
	 * 
	 * @param context A context object.
	 * @param orderByCondition A string identifying the column that the result should be ordered by as well as the sorting direction 
	 * (i.e. "column_name ASC" for ascending and "column_name DESC" for descending).
	 * 
	 * @return An ArrayList object containing OptimiseSetup objects as retrieved from the database. If none could be retrieved, the ArrayList
	 * will be empty.
	 */
	public static ArrayList<OptimiseSetup> getArrayListBasedOnDatabaseData(Context context, String orderByCondition) {
		
		// Reads go through getWritableDatabase like every other method in this class, and the
		// helper is closed at the end.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// A null selection returns every row of the table. orderByCondition is passed straight in
		// as the ORDER BY clause, and a null value leaves the row order to SQLite.
		Cursor cursor = database.query("OPTIMISE_SETUP", columns, null, null, null, null, orderByCondition);
		
		// Starts empty and is returned as is when the query matches no rows, so callers get an
		// empty list rather than null.
		ArrayList<OptimiseSetup> optimiseSetupsRetrieved = new ArrayList<OptimiseSetup>();
		
		
		// moveToNext starts before the first row, so the loop visits each row exactly once and
		// ends when it returns false.
		while (cursor.moveToNext()) {
			
			// Each value is looked up by column name through getColumnIndex, so the order of
			// columns in the cursor does not matter for reading. Only the name stored at each
			// array index does.
			int RUN_BATTERY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[0]));
			int MIN_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[1]));
			int MID_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[2]));
			int MAX_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[3]));
			int RUN_MEMORY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[4]));
			int MIN_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[5]));
			int MID_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[6]));
			int MAX_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[7]));
			int MIN_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[8]));
			int MID_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[9]));
			int MAX_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[10]));
			int RUN_WIFI_FLAG = cursor.getInt(cursor.getColumnIndex(columns[11]));
			int MIN_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[12]));
			int MID_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[13]));
			int MAX_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[14]));
			int RUN_MOBILE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[15]));
			int MIN_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[16]));
			int MID_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[17]));
			int MAX_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[18]));
			int RUN_BLUETOOTH_FLAG = cursor.getInt(cursor.getColumnIndex(columns[19]));
			int MIN_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[20]));
			int MID_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[21]));
			int MAX_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[22]));
			int RUN_COMMUNICATIONS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[23]));
			String CONNECTION_TEST_SERVER = cursor.getString(cursor.getColumnIndex(columns[24]));
			int AUTO_RUN_TESTS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[25]));
			String AUTO_RUN_TESTS_DAYS = cursor.getString(cursor.getColumnIndex(columns[26]));
			String AUTO_RUN_TESTS_TIME = cursor.getString(cursor.getColumnIndex(columns[27]));
			// Read as text because the column is handled as a String throughout. The conversion
			// below relies on this.
			String AUTO_RUN_TESTS_INTERVAL = cursor.getString(cursor.getColumnIndex(columns[28]));
			String AUTO_RUN_TESTS_BLACKOUT = cursor.getString(cursor.getColumnIndex(columns[29]));
			int LOGIN_REQUIRED_FLAG = cursor.getInt(cursor.getColumnIndex(columns[30]));
			String LOGIN_PASSWORD = cursor.getString(cursor.getColumnIndex(columns[31]));
			int SHOW_BATTERY_STATUS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[32]));
			int HIDE_WHEN_ON_CHARGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[33]));
			int PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES = cursor.getInt(cursor.getColumnIndex(columns[34]));
			int ENABLE_LOGO_FLAG = cursor.getInt(cursor.getColumnIndex(columns[35]));
			String LOGO_FILE_LOCATION = cursor.getString(cursor.getColumnIndex(columns[36]));
			String LOGO_FILE_NAME = cursor.getString(cursor.getColumnIndex(columns[37]));
			int ENABLE_ABOUT_PAGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[38]));
			String ABOUT_TEXT = cursor.getString(cursor.getColumnIndex(columns[39]));
			int SHOW_EMAIL_LOG_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[40]));
			int SHOW_RAISE_TICKET_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[41]));
			String TICKET_REFERENCE_TEMPLATE = cursor.getString(cursor.getColumnIndex(columns[42]));
			int RUN_WIFI_PING_TEST_FLAG = cursor.getInt(cursor.getColumnIndex(columns[43]));
			int WIFI_PING_INTERVAL = cursor.getInt(cursor.getColumnIndex(columns[44]));
			String WIFI_PING_SERVER = cursor.getString(cursor.getColumnIndex(columns[45]));
			int RUN_FOREGROUND_APPS_TEST = cursor.getInt(cursor.getColumnIndex(columns[46]));			
			
			// The interval defaults to 0, which is also the result whenever parsing fails.
			int AUTO_RUN_TESTS_INTERVAL_READY = 0;
			
			// The stored interval must be an integer; non-zero values of 15 minutes or less are raised to 15
			try {
				// Integer.parseInt accepts only an optional sign followed by digits. Text such as
				// "15 min", "", or null throws, and the interval ends up as 0.
				AUTO_RUN_TESTS_INTERVAL_READY = Integer.parseInt(AUTO_RUN_TESTS_INTERVAL);
				
				// Worked examples: "10" becomes 15, "15" stays 15, "45" stays 45, and "0" stays 0.
				// A negative value such as "-5" also satisfies the test and becomes 15.
				if((AUTO_RUN_TESTS_INTERVAL_READY <= 15) && (AUTO_RUN_TESTS_INTERVAL_READY != 0)) {
					AUTO_RUN_TESTS_INTERVAL_READY = 15;
				}
				
			} catch (Exception e) {
				
				// Any parse failure is printed and swallowed, so one malformed interval never
				// stops the loop or drops the row.
				e.printStackTrace();
				AUTO_RUN_TESTS_INTERVAL_READY = 0;
			}
			
			
			// The normalised number is turned back into text with Integer.toString. The object
			// therefore holds a clean integer string such as "15" instead of the raw stored text.
			optimiseSetupsRetrieved.add(new OptimiseSetup(RUN_BATTERY_FLAG, MIN_BATTERY_PERCENTAGE, MID_BATTERY_PERCENTAGE, MAX_BATTERY_PERCENTAGE,
							RUN_MEMORY_FLAG, MIN_STORAGE_PERCENTAGE, MID_STORAGE_PERCENTAGE, MAX_STORAGE_PERCENTAGE, MIN_RAM_PERCENTAGE,
							MID_RAM_PERCENTAGE, MAX_RAM_PERCENTAGE, RUN_WIFI_FLAG, MIN_WIFI_SIGNAL, MID_WIFI_SIGNAL , MAX_WIFI_SIGNAL, RUN_MOBILE_FLAG,
							MIN_MOBILE_SIGNAL, MID_MOBILE_SIGNAL, MAX_MOBILE_SIGNAL, RUN_BLUETOOTH_FLAG, MIN_BLUETOOTH_SIGNAL, MID_BLUETOOTH_SIGNAL,
							MAX_BLUETOOTH_SIGNAL, RUN_COMMUNICATIONS_FLAG, CONNECTION_TEST_SERVER, AUTO_RUN_TESTS_FLAG, AUTO_RUN_TESTS_DAYS,
							AUTO_RUN_TESTS_TIME, Integer.toString(AUTO_RUN_TESTS_INTERVAL_READY), AUTO_RUN_TESTS_BLACKOUT, LOGIN_REQUIRED_FLAG, LOGIN_PASSWORD,
							SHOW_BATTERY_STATUS_FLAG, HIDE_WHEN_ON_CHARGE_FLAG, PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES, ENABLE_LOGO_FLAG, 
							LOGO_FILE_LOCATION, LOGO_FILE_NAME, ENABLE_ABOUT_PAGE_FLAG, ABOUT_TEXT, SHOW_EMAIL_LOG_OPTION_FLAG, SHOW_RAISE_TICKET_OPTION_FLAG, 
							TICKET_REFERENCE_TEMPLATE, RUN_WIFI_PING_TEST_FLAG, WIFI_PING_INTERVAL, WIFI_PING_SERVER, RUN_FOREGROUND_APPS_TEST));
		}
		
		
		// The cursor is closed before the helper. Both closes run only if nothing above threw,
		// because there is no finally block.
		cursor.close();
		databaseHelper.close();
		
		return optimiseSetupsRetrieved;
	}
	
	
	/**
	 * Returns an ArrayList containing OptimiseSetup objects as retrieved from the database. The OptimiseSetup objects returned are determined
	 * by the SQL WHERE clause as specified through the argument whereColumns and equalsRespectively.
	 * 
	 * @param context A context object.
	 * @param whereColumns A WHERE clause with "?" placeholders (i.e. "column_name=?").
	 * @param equalsRespectively The values that replace the "?" placeholders of whereColumns, in order.
	 * 
	 * @return An ArrayList object containing OptimiseSetup objects as retrieved from the database. If none could be retrieved, the ArrayList
	 * will be empty.
	 */
	public static ArrayList<OptimiseSetup> getArrayListBasedOnDatabaseData(Context context, String whereColumns, String[] equalsRespectively) {
		
		// Same open-query-close pattern as the overload above, but the row order is not specified.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// whereColumns is the selection with "?" placeholders, and equalsRespectively supplies the
		// values in order. The number of values must match the number of placeholders, or the
		// query fails. A null whereColumns returns every row.
		Cursor cursor = database.query("OPTIMISE_SETUP", columns, whereColumns, equalsRespectively, null, null, null);
		
		// Empty when no row matches the selection.
		ArrayList<OptimiseSetup> optimiseSetupsRetrieved = new ArrayList<OptimiseSetup>();
		
		
		// Visits each matching row once, in the order SQLite returns them, since no ORDER BY is
		// given.
		while (cursor.moveToNext()) {
			
			// Column reads mirror the overload above one for one, and each value is looked up by
			// name.
			int RUN_BATTERY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[0]));
			int MIN_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[1]));
			int MID_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[2]));
			int MAX_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[3]));
			int RUN_MEMORY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[4]));
			int MIN_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[5]));
			int MID_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[6]));
			int MAX_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[7]));
			int MIN_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[8]));
			int MID_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[9]));
			int MAX_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[10]));
			int RUN_WIFI_FLAG = cursor.getInt(cursor.getColumnIndex(columns[11]));
			int MIN_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[12]));
			int MID_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[13]));
			int MAX_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[14]));
			int RUN_MOBILE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[15]));
			int MIN_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[16]));
			int MID_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[17]));
			int MAX_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[18]));
			int RUN_BLUETOOTH_FLAG = cursor.getInt(cursor.getColumnIndex(columns[19]));
			int MIN_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[20]));
			int MID_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[21]));
			int MAX_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[22]));
			int RUN_COMMUNICATIONS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[23]));
			String CONNECTION_TEST_SERVER = cursor.getString(cursor.getColumnIndex(columns[24]));
			int AUTO_RUN_TESTS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[25]));
			String AUTO_RUN_TESTS_DAYS = cursor.getString(cursor.getColumnIndex(columns[26]));
			String AUTO_RUN_TESTS_TIME = cursor.getString(cursor.getColumnIndex(columns[27]));
			// Read as text and, unlike the ordering-only overload, passed on without parsing or
			// raising to 15. An interval stored as "10" stays "10" here.
			String AUTO_RUN_TESTS_INTERVAL = cursor.getString(cursor.getColumnIndex(columns[28]));
			String AUTO_RUN_TESTS_BLACKOUT = cursor.getString(cursor.getColumnIndex(columns[29]));
			int LOGIN_REQUIRED_FLAG = cursor.getInt(cursor.getColumnIndex(columns[30]));
			String LOGIN_PASSWORD = cursor.getString(cursor.getColumnIndex(columns[31]));
			int SHOW_BATTERY_STATUS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[32]));
			int HIDE_WHEN_ON_CHARGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[33]));
			int PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES = cursor.getInt(cursor.getColumnIndex(columns[34]));
			int ENABLE_LOGO_FLAG = cursor.getInt(cursor.getColumnIndex(columns[35]));
			String LOGO_FILE_LOCATION = cursor.getString(cursor.getColumnIndex(columns[36]));
			String LOGO_FILE_NAME = cursor.getString(cursor.getColumnIndex(columns[37]));
			int ENABLE_ABOUT_PAGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[38]));
			String ABOUT_TEXT = cursor.getString(cursor.getColumnIndex(columns[39]));
			int SHOW_EMAIL_LOG_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[40]));
			int SHOW_RAISE_TICKET_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[41]));
			String TICKET_REFERENCE_TEMPLATE = cursor.getString(cursor.getColumnIndex(columns[42]));
			int RUN_WIFI_PING_TEST_FLAG = cursor.getInt(cursor.getColumnIndex(columns[43]));
			int WIFI_PING_INTERVAL = cursor.getInt(cursor.getColumnIndex(columns[44]));
			String WIFI_PING_SERVER = cursor.getString(cursor.getColumnIndex(columns[45]));
			int RUN_FOREGROUND_APPS_TEST = cursor.getInt(cursor.getColumnIndex(columns[46]));		
			
			// The raw interval text goes straight to the constructor, so callers of this overload
			// see exactly what was stored.
			optimiseSetupsRetrieved.add(new OptimiseSetup(RUN_BATTERY_FLAG, MIN_BATTERY_PERCENTAGE, MID_BATTERY_PERCENTAGE, MAX_BATTERY_PERCENTAGE,
							RUN_MEMORY_FLAG, MIN_STORAGE_PERCENTAGE, MID_STORAGE_PERCENTAGE, MAX_STORAGE_PERCENTAGE, MIN_RAM_PERCENTAGE,
							MID_RAM_PERCENTAGE, MAX_RAM_PERCENTAGE, RUN_WIFI_FLAG, MIN_WIFI_SIGNAL, MID_WIFI_SIGNAL , MAX_WIFI_SIGNAL, RUN_MOBILE_FLAG,
							MIN_MOBILE_SIGNAL, MID_MOBILE_SIGNAL, MAX_MOBILE_SIGNAL, RUN_BLUETOOTH_FLAG, MIN_BLUETOOTH_SIGNAL, MID_BLUETOOTH_SIGNAL,
							MAX_BLUETOOTH_SIGNAL, RUN_COMMUNICATIONS_FLAG, CONNECTION_TEST_SERVER, AUTO_RUN_TESTS_FLAG, AUTO_RUN_TESTS_DAYS,
							AUTO_RUN_TESTS_TIME, AUTO_RUN_TESTS_INTERVAL, AUTO_RUN_TESTS_BLACKOUT, LOGIN_REQUIRED_FLAG, LOGIN_PASSWORD,
							SHOW_BATTERY_STATUS_FLAG, HIDE_WHEN_ON_CHARGE_FLAG, PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES, ENABLE_LOGO_FLAG, 
							LOGO_FILE_LOCATION, LOGO_FILE_NAME, ENABLE_ABOUT_PAGE_FLAG, ABOUT_TEXT, SHOW_EMAIL_LOG_OPTION_FLAG, SHOW_RAISE_TICKET_OPTION_FLAG, 
							TICKET_REFERENCE_TEMPLATE, RUN_WIFI_PING_TEST_FLAG, WIFI_PING_INTERVAL, WIFI_PING_SERVER, RUN_FOREGROUND_APPS_TEST));
		}
		
		
		// Closing the cursor and the helper only after the loop keeps the cursor valid for every
		// row read above.
		cursor.close();
		databaseHelper.close();
		
		return optimiseSetupsRetrieved;		
	}
	

	/**
	 * Returns an ArrayList containing OptimiseSetup objects as retrieved from the database. The OptimiseSetup objects returned are determined
	 * by the SQL WHERE clause as specified through the whereColumns and equalsRespectively arguments as well as the orderByCondition (which can either be an empty string,
	 * or contain the name of a column followed by a sorting direction).
	 * 
	 * @param context A context object.
	 * @param whereColumns A WHERE clause with "?" placeholders (i.e. "column_name=?").
	 * @param equalsRespectively The values that replace the "?" placeholders of whereColumns, in order.
	 * @param orderByCondition A string identifying the column that the result should be ordered by as well as the sorting direction 
	 * (i.e. "column_name ASC" for ascending and "column_name DESC" for descending).
	 * 
	 * @return An ArrayList object containing OptimiseSetup objects as retrieved from the database. If none could be retrieved, the ArrayList
	 * will be empty.
	 */
	public static ArrayList<OptimiseSetup> getArrayListBasedOnDatabaseData(Context context, String whereColumns, String[] equalsRespectively, String orderByCondition) {
		
		// Combines filtering and ordering. It also passes the interval through untouched, like the
		// filter-only overload.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		
		// Both the selection with its arguments and the ORDER BY text are passed through
		// unchanged. An empty or null orderByCondition leaves the order to SQLite.
		Cursor cursor = database.query("OPTIMISE_SETUP", columns, whereColumns, equalsRespectively, null, null, orderByCondition);
		
		// Stays empty when nothing matches.
		ArrayList<OptimiseSetup> optimiseSetupsRetrieved = new ArrayList<OptimiseSetup>();
		
		
		// Each matching row yields exactly one OptimiseSetup, added in cursor order, so the list
		// keeps the requested sort.
		while (cursor.moveToNext()) {
			
			// The same name-based column reads as the other two query methods.
			int RUN_BATTERY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[0]));
			int MIN_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[1]));
			int MID_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[2]));
			int MAX_BATTERY_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[3]));
			int RUN_MEMORY_FLAG = cursor.getInt(cursor.getColumnIndex(columns[4]));
			int MIN_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[5]));
			int MID_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[6]));
			int MAX_STORAGE_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[7]));
			int MIN_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[8]));
			int MID_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[9]));
			int MAX_RAM_PERCENTAGE = cursor.getInt(cursor.getColumnIndex(columns[10]));
			int RUN_WIFI_FLAG = cursor.getInt(cursor.getColumnIndex(columns[11]));
			int MIN_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[12]));
			int MID_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[13]));
			int MAX_WIFI_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[14]));
			int RUN_MOBILE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[15]));
			int MIN_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[16]));
			int MID_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[17]));
			int MAX_MOBILE_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[18]));
			int RUN_BLUETOOTH_FLAG = cursor.getInt(cursor.getColumnIndex(columns[19]));
			int MIN_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[20]));
			int MID_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[21]));
			int MAX_BLUETOOTH_SIGNAL = cursor.getInt(cursor.getColumnIndex(columns[22]));
			int RUN_COMMUNICATIONS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[23]));
			String CONNECTION_TEST_SERVER = cursor.getString(cursor.getColumnIndex(columns[24]));
			int AUTO_RUN_TESTS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[25]));
			String AUTO_RUN_TESTS_DAYS = cursor.getString(cursor.getColumnIndex(columns[26]));
			String AUTO_RUN_TESTS_TIME = cursor.getString(cursor.getColumnIndex(columns[27]));
			// Raw interval text, not normalised in this overload.
			String AUTO_RUN_TESTS_INTERVAL = cursor.getString(cursor.getColumnIndex(columns[28]));
			String AUTO_RUN_TESTS_BLACKOUT = cursor.getString(cursor.getColumnIndex(columns[29]));
			int LOGIN_REQUIRED_FLAG = cursor.getInt(cursor.getColumnIndex(columns[30]));
			String LOGIN_PASSWORD = cursor.getString(cursor.getColumnIndex(columns[31]));
			int SHOW_BATTERY_STATUS_FLAG = cursor.getInt(cursor.getColumnIndex(columns[32]));
			int HIDE_WHEN_ON_CHARGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[33]));
			int PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES = cursor.getInt(cursor.getColumnIndex(columns[34]));
			int ENABLE_LOGO_FLAG = cursor.getInt(cursor.getColumnIndex(columns[35]));
			String LOGO_FILE_LOCATION = cursor.getString(cursor.getColumnIndex(columns[36]));
			String LOGO_FILE_NAME = cursor.getString(cursor.getColumnIndex(columns[37]));
			int ENABLE_ABOUT_PAGE_FLAG = cursor.getInt(cursor.getColumnIndex(columns[38]));
			String ABOUT_TEXT = cursor.getString(cursor.getColumnIndex(columns[39]));
			int SHOW_EMAIL_LOG_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[40]));
			int SHOW_RAISE_TICKET_OPTION_FLAG = cursor.getInt(cursor.getColumnIndex(columns[41]));
			String TICKET_REFERENCE_TEMPLATE = cursor.getString(cursor.getColumnIndex(columns[42]));
			int RUN_WIFI_PING_TEST_FLAG = cursor.getInt(cursor.getColumnIndex(columns[43]));
			int WIFI_PING_INTERVAL = cursor.getInt(cursor.getColumnIndex(columns[44]));
			String WIFI_PING_SERVER = cursor.getString(cursor.getColumnIndex(columns[45]));
			int RUN_FOREGROUND_APPS_TEST = cursor.getInt(cursor.getColumnIndex(columns[46]));	
			
			// Arguments follow the constructor's parameter order exactly. Swapping two
			// neighbouring ints here would compile but store values in the wrong fields.
			optimiseSetupsRetrieved.add(new OptimiseSetup(RUN_BATTERY_FLAG, MIN_BATTERY_PERCENTAGE, MID_BATTERY_PERCENTAGE, MAX_BATTERY_PERCENTAGE,
					RUN_MEMORY_FLAG, MIN_STORAGE_PERCENTAGE, MID_STORAGE_PERCENTAGE, MAX_STORAGE_PERCENTAGE, MIN_RAM_PERCENTAGE,
					MID_RAM_PERCENTAGE, MAX_RAM_PERCENTAGE, RUN_WIFI_FLAG, MIN_WIFI_SIGNAL, MID_WIFI_SIGNAL , MAX_WIFI_SIGNAL, RUN_MOBILE_FLAG,
					MIN_MOBILE_SIGNAL, MID_MOBILE_SIGNAL, MAX_MOBILE_SIGNAL, RUN_BLUETOOTH_FLAG, MIN_BLUETOOTH_SIGNAL, MID_BLUETOOTH_SIGNAL,
					MAX_BLUETOOTH_SIGNAL, RUN_COMMUNICATIONS_FLAG, CONNECTION_TEST_SERVER, AUTO_RUN_TESTS_FLAG, AUTO_RUN_TESTS_DAYS,
					AUTO_RUN_TESTS_TIME, AUTO_RUN_TESTS_INTERVAL, AUTO_RUN_TESTS_BLACKOUT, LOGIN_REQUIRED_FLAG, LOGIN_PASSWORD,
					SHOW_BATTERY_STATUS_FLAG, HIDE_WHEN_ON_CHARGE_FLAG, PERMANENTLY_DISPLAY_AFTER_NUMBER_OF_MINUTES, ENABLE_LOGO_FLAG, 
					LOGO_FILE_LOCATION, LOGO_FILE_NAME, ENABLE_ABOUT_PAGE_FLAG, ABOUT_TEXT, SHOW_EMAIL_LOG_OPTION_FLAG, SHOW_RAISE_TICKET_OPTION_FLAG, 
					TICKET_REFERENCE_TEMPLATE, RUN_WIFI_PING_TEST_FLAG, WIFI_PING_INTERVAL, WIFI_PING_SERVER, RUN_FOREGROUND_APPS_TEST));
		}
		
		
		// Releases the cursor and then the database before the list is returned.
		cursor.close();
		databaseHelper.close();
		
		return optimiseSetupsRetrieved;		
	}
	


	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// Generic table operations (i.e. operations performed on the OPTIMISE_SETUP table, not on an object of the OptimiseSetup class) are listed below


	/**
	 * Returns the total number of rows in the OPTIMISE_SETUP table of the database.
	 * 
	 * @param context A context object.
	 * 
	 * @return An integer representing the total number of rows in the OPTIMISE_SETUP table.
	 */
	public static int determineNumberOfRows(Context context) {
		
		// Stays 0 when the table is empty, because the loop below never runs.
		int numberOfRows = 0;
		
		DatabaseHelper databaseHelper = new DatabaseHelper(context);		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// Fetches every row with all 47 columns only to count them. The count equals the number of
		// rows the unfiltered query returns.
		Cursor cursor = database.query("OPTIMISE_SETUP", columns, null, null, null, null, null);
		
		
		// Adds one per row. For example, a table holding a single settings row gives 1.
		while (cursor.moveToNext()) {
			numberOfRows = numberOfRows + 1;
		}
		
		
		cursor.close();
		databaseHelper.close();
		
		// Returned only after the cursor and helper are closed.
		return numberOfRows;
	}
	
	
	/**
	 * Deletes all the rows in the OPTIMISE_SETUP table (i.e. resets it).
	 * 
	 * @param context A context object.
	 */
	public static void deleteAllRows(Context context) {
		
		// Opens the database for writing, since every row is about to be removed.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// A null where clause makes SQLiteDatabase.delete remove every row. The table and its
		// columns remain, so insertObject can add a new row afterwards.
		database.delete("OPTIMISE_SETUP", null, null);
		
		// The number of deleted rows returned by delete is discarded, so the caller cannot tell
		// how many rows existed.
		databaseHelper.close();
	}
}
