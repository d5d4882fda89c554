/*
 * Stores and reads rows of the OPTIMISE_RESULTS SQLite table, each row holding one set of device
 * test readings together with device, network, location and battery details. Writes go through
 * insertObject, which copies its 46 arguments into ContentValues keyed by the shared columns
 * array. Reads go through three getArrayListBasedOnDatabaseData overloads, which query the same
 * columns and turn every cursor row into a read-only OptimiseResults built with the 46-argument
 * constructor. determineNumberOfRows counts rows and deleteRows removes them. Every static method
 * opens its own DatabaseHelper and closes it before returning, so the calls need no setup and can
 * be made in any order. The columns array, the constructor and insertObject all list their values
 * in the same order, and every read and write depends on that alignment.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * One row of OPTIMISE_RESULTS held in memory. Each private field mirrors the column at the same
 * position in columns, and the class exposes fields only through getters with no setters, so an
 * instance never changes after it is constructed.
 */
public class OptimiseResults {

	public static OptimiseResults optimiseResults;
	/**
	 * Scratch ContentValues used by insertObject. It is replaced with a new instance on every
	 * call, so values from an earlier row are never carried into the next insert.
	 */
	private static ContentValues cv;
	/**
	 * Column names in a fixed order, indexed 0 to 45. insertObject writes its i-th value argument
	 * under columns[i], and the readers fetch columns[i] into the i-th constructor argument.
	 * Adding, removing or reordering a name therefore means changing insertObject, the constructor
	 * and all three reader loops together. The same array is also the query projection for every
	 * read and for the row count.
	 */
	private static String[] columns = { "CUSTOMER_ID", "ACTION_DATE_TIME",
			"ACTION_BY", "CLIENT_VERSION", "MANUFACTURER", "DEVICE",
			"SERIAL_NUMBER", "WIFI_VALUE", "WIFI_RESULT", "WIFI_COMMS_VALUE",
			"WIFI_COMMS_RESULT", "MOBILE_VALUE", "MOBILE_RESULT",
			"MOBILE_COMMS_VALUE", "MOBILE_COMMS_RESULT", "STORAGE_VALUE",
			"STORAGE_RESULT", "RAM_VALUE", "RAM_RESULT", "BATTERY_VALUE",
			"BATTERY_RESULT", "BLUETOOTH_VALUE", "BLUETOOTH_RESULT",
			"DEVICE_HEALTH_VALUE", "DEVICE_HEALTH_RESULT", "GPS_LAT",
			"GPS_LONG", "CURRENT_IP", "CURRENT_WIFI_NETWORK",
			"CURRENT_MOBILE_NETWORK", "IMEI", "WIFI_MAC", "TRANSMIT_TIMESTAMP",
			"WIFI_COMMS_AVG_PING_TIME", "MOBILE_COMMS_AVG_PING_TIME",
			"CURRENT_WIFI_ACCESS_POINT", "CURRENT_MOBILE_TOWER",
			"STATUS_APP_REFERENCE", "STATUS_BOOT_TYPE", "BATTERY_HEALTH",
			"BATTERY_PLUG_STATE", "BATTERY_CHARGE_STATUS", "BATTERY_REMAINING",
			"BATTERY_VOLTAGE", "BATTERY_TEMPERATURE", "TEST_TYPE" };

	/**
	 * Written with the long overload of ContentValues.put and read back with getLong, so the full
	 * 64-bit value survives the round trip.
	 */
	private long customerId;
	/**
	 * Date and time values such as this one and transmitTimestamp are kept as Strings; this class
	 * neither parses nor formats them.
	 */
	private String actionDateTime;
	private String actionBy;
	private String clientVersion;
	private String manufacturer;
	private String device;
	private String serialNumber;
	/**
	 * Each test area is kept as a pair: an int reading, such as wifiValue, followed by a String
	 * outcome, such as wifiResult. The same value-then-result pattern repeats for wifi comms,
	 * mobile, mobile comms, storage, RAM, battery, Bluetooth and device health, matching
	 * columns[7] to columns[24].
	 */
	private int wifiValue;
	private String wifiResult;
	private int wifiCommsValue;
	private String wifiCommsResult;
	private int mobileValue;
	private String mobileResult;
	private int mobileCommsValue;
	private String mobileCommsResult;
	private int storageValue;
	private String storageResult;
	private int ramValue;
	private String ramResult;
	private int batteryValue;
	private String batteryResult;
	private int bluetoothValue;
	private String bluetoothResult;
	private int deviceHealthValue;
	private String deviceHealthResult;
	/**
	 * Coordinates are kept as text, not numbers. They are written with put and read with
	 * getString, so whatever format the caller supplies comes back unchanged, and no numeric range
	 * is checked.
	 */
	private String gpsLat;
	private String gpsLong;
	private String currentIp;
	private String currentWifiNetwork;
	private String currentMobileNetwork;
	private String imei;
	private String wifiMac;
	private String transmitTimestamp;
	/**
	 * The two ping averages are the only long fields besides customerId, and they sit at
	 * columns[33] and columns[34].
	 */
	private long wifiCommsAvgPingTime;
	private long mobileCommsAvgPingTime;
	private String currentWifiAccessPoint;
	private String currentMobileTower;
	private String statusAppReference;
	private String statusBootType;
	private String batteryHealth;
	private String batteryPlugState;
	private String batteryChargeStatus;
	/**
	 * Unlike the neighbouring voltage and temperature, which are Strings, the remaining charge is
	 * an int, so it is the only battery detail written through the Integer overload of put.
	 */
	private int batteryRemaining;
	private String batteryVoltage;
	private String batteryTemperature;
	private String testType;

	/**
	 * Assigns each argument to the field of the same name with no validation, so null Strings and
	 * any int or long value are stored as given. The parameters follow the columns order exactly.
	 * Because many neighbouring parameters are Strings, two swapped arguments would still compile
	 * and land in the wrong fields, so callers must pass values strictly in column order.
	 */
	public OptimiseResults(long customerId, String actionDateTime,
			String actionBy, String clientVersion, String manufacturer,
			String device, String serialNumber, int wifiValue,
			String wifiResult, int wifiCommsValue, String wifiCommsResult,
			int mobileValue, String mobileResult, int mobileCommsValue,
			String mobileCommsResult, int storageValue, String storageResult,
			int ramValue, String ramResult, int batteryValue,
			String batteryResult, int bluetoothValue, String bluetoothResult,
			int deviceHealthValue, String deviceHealthResult, String gpsLat,
			String gpsLong, String currentIp, String currentWifiNetwork,
			String currentMobileNetwork, String imei, String wifiMac,
			String transmitTimestamp, long wifiCommsAvgPingTime,
			long mobileCommsAvgPingTime, String currentWifiAccessPoint,
			String currentMobileTower, String statusAppReference,
			String statusBootType, String batteryHealth,
			String batteryPlugState, String batteryChargeStatus,
			int batteryRemaining, String batteryVoltage,
			String batteryTemperature, String testType) {
		this.customerId = customerId;
		this.actionDateTime = actionDateTime;
		this.actionBy = actionBy;
		this.clientVersion = clientVersion;
		this.manufacturer = manufacturer;
		this.device = device;
		this.serialNumber = serialNumber;
		this.wifiValue = wifiValue;
		this.wifiResult = wifiResult;
		this.wifiCommsValue = wifiCommsValue;
		this.wifiCommsResult = wifiCommsResult;
		this.mobileValue = mobileValue;
		this.mobileResult = mobileResult;
		this.mobileCommsValue = mobileCommsValue;
		this.mobileCommsResult = mobileCommsResult;
		this.storageValue = storageValue;
		this.storageResult = storageResult;
		this.ramValue = ramValue;
		this.ramResult = ramResult;
		this.batteryValue = batteryValue;
		this.batteryResult = batteryResult;
		this.bluetoothValue = bluetoothValue;
		this.bluetoothResult = bluetoothResult;
		this.deviceHealthValue = deviceHealthValue;
		this.deviceHealthResult = deviceHealthResult;
		this.gpsLat = gpsLat;
		this.gpsLong = gpsLong;
		this.currentIp = currentIp;
		this.currentWifiNetwork = currentWifiNetwork;
		this.currentMobileNetwork = currentMobileNetwork;
		this.imei = imei;
		this.wifiMac = wifiMac;
		this.transmitTimestamp = transmitTimestamp;
		this.wifiCommsAvgPingTime = wifiCommsAvgPingTime;
		this.mobileCommsAvgPingTime = mobileCommsAvgPingTime;
		this.currentWifiAccessPoint = currentWifiAccessPoint;
		this.currentMobileTower = currentMobileTower;
		this.statusAppReference = statusAppReference;
		this.statusBootType = statusBootType;
		this.batteryHealth = batteryHealth;
		this.batteryPlugState = batteryPlugState;
		this.batteryChargeStatus = batteryChargeStatus;
		this.batteryRemaining = batteryRemaining;
		this.batteryVoltage = batteryVoltage;
		this.batteryTemperature = batteryTemperature;
		this.testType = testType;
	}

	/**
	 * The getters return fields exactly as stored and never convert, format or default a value, so
	 * a null given to the constructor comes back as null.
	 */
	public long getCustomerId() {
		return customerId;
	}

	public String getActionDateTime() {
		return actionDateTime;
	}

	public String getActionBy() {
		return actionBy;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getDevice() {
		return device;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getWifiValue() {
		return wifiValue;
	}

	public String getWifiResult() {
		return wifiResult;
	}

	public int getWifiCommsValue() {
		return wifiCommsValue;
	}

	public String getWifiCommsResult() {
		return wifiCommsResult;
	}

	public int getMobileValue() {
		return mobileValue;
	}

	public String getMobileResult() {
		return mobileResult;
	}

	public int getMobileCommsValue() {
		return mobileCommsValue;
	}

	public String getMobileCommsResult() {
		return mobileCommsResult;
	}

	public int getStorageValue() {
		return storageValue;
	}

	public String getStorageResult() {
		return storageResult;
	}

	public int getRamValue() {
		return ramValue;
	}

	public String getRamResult() {
		return ramResult;
	}

	public int getBatteryValue() {
		return batteryValue;
	}

	public String getBatteryResult() {
		return batteryResult;
	}

	public int getBluetoothValue() {
		return bluetoothValue;
	}

	public String getBluetoothResult() {
		return bluetoothResult;
	}

	public int getDeviceHealthValue() {
		return deviceHealthValue;
	}

	public String getDeviceHealthResult() {
		return deviceHealthResult;
	}

	public String getGpsLat() {
		return gpsLat;
	}

	public String getGpsLong() {
		return gpsLong;
	}

	public String getCurrentIp() {
		return currentIp;
	}

	public String getCurrentWifiNetwork() {
		return currentWifiNetwork;
	}

	public String getCurrentMobileNetwork() {
		return currentMobileNetwork;
	}

	public String getImei() {
		return imei;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public String getTransmitTimestamp() {
		return transmitTimestamp;
	}

	/**
	 * Returns the long read from columns[33]; no unit conversion happens anywhere in this class.
	 */
	public long getWifiCommsAvgPingTime() {
		return wifiCommsAvgPingTime;
	}

	public long getMobileCommsAvgPingTime() {
		return mobileCommsAvgPingTime;
	}

	public int getBatteryRemaining() {
		return batteryRemaining;
	}

	public String getCurrentWifiAccessPoint() {
		return currentWifiAccessPoint;
	}

	public String getCurrentMobileTower() {
		return currentMobileTower;
	}

	public String getStatusAppReference() {
		return statusAppReference;
	}

	public String getStatusBootType() {
		return statusBootType;
	}

	public String getBatteryHealth() {
		return batteryHealth;
	}

	public String getBatteryPlugState() {
		return batteryPlugState;
	}

	public String getBatteryChargeStatus() {
		return batteryChargeStatus;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public String getBatteryTemperature() {
		return batteryTemperature;
	}

	public String getTestType() {
		return testType;
	}

	/**
	 * Writes one new row and returns true when SQLite assigned it a row id, false otherwise.
	 * Arguments follow the columns order, one per column, so the i-th value ends up under
	 * columns[i]. A DatabaseHelper is created and closed on each call, so nothing needs to be
	 * opened beforehand, but every insert pays the cost of opening the database.
	 */
	public static boolean insertObject(Context context, long CUSTOMER_ID,
			String ACTION_DATE_TIME, String ACTION_BY, String CLIENT_VERSION,
			String MANUFACTURER, String DEVICE, String SERIAL_NUMBER,
			int WIFI_VALUE, String WIFI_RESULT, int WIFI_COMMS_VALUE,
			String WIFI_COMMS_RESULT, int MOBILE_VALUE, String MOBILE_RESULT,
			int MOBILE_COMMS_VALUE, String MOBILE_COMMS_RESULT,
			int STORAGE_VALUE, String STORAGE_RESULT, int RAM_VALUE,
			String RAM_RESULT, int BATTERY_VALUE, String BATTERY_RESULT,
			int BLUETOOTH_VALUE, String BLUETOOTH_RESULT, int DEVICE_HEALTH_VALUE,
			String DEVICE_HEALTH_RESULT, String GPS_LAT, String GPS_LONG,
			String CURRENT_IP, String CURRENT_WIFI_NETWORK,
			String CURRENT_MOBILE_NETWORK, String IMEI, String WIFI_MAC,
			String TRANSMIT_TIMESTAMP, long WIFI_COMMS_AVG_PING_TIME,
			long MOBILE_COMMS_AVG_PING_TIME, String CURRENT_WIFI_ACCESS_POINT,
			String CURRENT_MOBILE_TOWER, String STATUS_APP_REFERENCE,
			String STATUS_BOOT_TYPE, String BATTERY_HEALTH,
			String BATTERY_PLUG_STATE, String BATTERY_CHARGE_STATUS,
			int BATTERY_REMAINING, String BATTERY_VOLTAGE,
			String BATTERY_TEMPERATURE, String TEST_TYPE) {
		// getWritableDatabase opens or creates the database through DatabaseHelper, and the insert
		// below only succeeds if OPTIMISE_RESULTS exists there with these column names.
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		cv = new ContentValues();
		// ContentValues.put picks its overload from the Java type, so int arguments are stored as
		// Integer, long arguments as Long and Strings as text. For example, columns[0] receives
		// the long CUSTOMER_ID, while columns[1] receives the String ACTION_DATE_TIME.
		cv.put(columns[0], CUSTOMER_ID);
		cv.put(columns[1], ACTION_DATE_TIME);
		cv.put(columns[2], ACTION_BY);
		cv.put(columns[3], CLIENT_VERSION);
		cv.put(columns[4], MANUFACTURER);
		cv.put(columns[5], DEVICE);
		cv.put(columns[6], SERIAL_NUMBER);
		// Indices 7 to 24 alternate between an int reading and a String result: index 7 takes
		// WIFI_VALUE and index 8 takes WIFI_RESULT, continuing up to index 23 DEVICE_HEALTH_VALUE
		// and index 24 DEVICE_HEALTH_RESULT.
		cv.put(columns[7], WIFI_VALUE);
		cv.put(columns[8], WIFI_RESULT);
		cv.put(columns[9], WIFI_COMMS_VALUE);
		cv.put(columns[10], WIFI_COMMS_RESULT);
		cv.put(columns[11], MOBILE_VALUE);
		cv.put(columns[12], MOBILE_RESULT);
		cv.put(columns[13], MOBILE_COMMS_VALUE);
		cv.put(columns[14], MOBILE_COMMS_RESULT);
		cv.put(columns[15], STORAGE_VALUE);
		cv.put(columns[16], STORAGE_RESULT);
		cv.put(columns[17], RAM_VALUE);
		cv.put(columns[18], RAM_RESULT);
		cv.put(columns[19], BATTERY_VALUE);
		cv.put(columns[20], BATTERY_RESULT);
		cv.put(columns[21], BLUETOOTH_VALUE);
		cv.put(columns[22], BLUETOOTH_RESULT);
		cv.put(columns[23], DEVICE_HEALTH_VALUE);
		cv.put(columns[24], DEVICE_HEALTH_RESULT);
		cv.put(columns[25], GPS_LAT);
		cv.put(columns[26], GPS_LONG);
		cv.put(columns[27], CURRENT_IP);
		cv.put(columns[28], CURRENT_WIFI_NETWORK);
		cv.put(columns[29], CURRENT_MOBILE_NETWORK);
		cv.put(columns[30], IMEI);
		cv.put(columns[31], WIFI_MAC);
		cv.put(columns[32], TRANSMIT_TIMESTAMP);
		// Indices 33 and 34 take the two long ping averages through the Long overload, so values
		// beyond the int range are kept whole.
		cv.put(columns[33], WIFI_COMMS_AVG_PING_TIME);
		cv.put(columns[34], MOBILE_COMMS_AVG_PING_TIME);
		cv.put(columns[35], CURRENT_WIFI_ACCESS_POINT);
		cv.put(columns[36], CURRENT_MOBILE_TOWER);
		cv.put(columns[37], STATUS_APP_REFERENCE);
		cv.put(columns[38], STATUS_BOOT_TYPE);
		cv.put(columns[39], BATTERY_HEALTH);
		cv.put(columns[40], BATTERY_PLUG_STATE);
		cv.put(columns[41], BATTERY_CHARGE_STATUS);
		cv.put(columns[42], BATTERY_REMAINING);
		cv.put(columns[43], BATTERY_VOLTAGE);
		cv.put(columns[44], BATTERY_TEMPERATURE);
		// Index 45 is the last entry, so all 46 names are now set and the ContentValues is never
		// empty when it reaches insert.
		cv.put(columns[45], TEST_TYPE);
		// A null nullColumnHack is acceptable here because the values are never empty.
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, which is why
		// the result is compared rather than caught.
		long returnId = sqlDb.insert("OPTIMISE_RESULTS", null, cv);
		// Any id other than -1 means a row was added. The helper is closed on both branches, so
		// the connection is released whether or not the insert worked.
		if (returnId != -1) {
			db.close();
			return true;
		} else {
			db.close();
			return false;
		}
	}

	/**
	 * Reads every row of OPTIMISE_RESULTS, sorted by orderBy, and returns them as objects. orderBy
	 * is raw ORDER BY text without the keyword, such as a column name followed by ASC or DESC, and
	 * null leaves the order to SQLite. An empty table yields an empty list, never null.
	 */
	public static ArrayList<OptimiseResults> getArrayListBasedOnDatabaseData(
			Context context, String orderBy) {
		DatabaseHelper db = new DatabaseHelper(context);
		// A writable handle is opened even though this method only reads; it comes from a helper
		// created for this call and closed before the method returns.
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		// Passing columns as the projection makes the cursor carry exactly the names the loop
		// below asks for, so each getColumnIndex lookup finds its column.
		Cursor newCursor = sqlDb.query("OPTIMISE_RESULTS", columns, null,
				null, null, null, orderBy);
		ArrayList<OptimiseResults> newList = new ArrayList<OptimiseResults>();
		// The cursor starts before the first row, so moveToNext both advances and ends the loop
		// when the rows run out. For three rows the body runs three times, and the list ends with
		// three objects in cursor order.
		while (newCursor.moveToNext()) {
			// Each value is located by name through getColumnIndex rather than by its array
			// position. It is read with the getter that matches the field type: getLong for
			// customerId and the ping averages, getInt for the readings and batteryRemaining, and
			// getString for the rest.
			long CUSTOMER_ID = newCursor.getLong(newCursor
					.getColumnIndex(columns[0]));
			String ACTION_DATE_TIME = newCursor.getString(newCursor
					.getColumnIndex(columns[1]));
			String ACTION_BY = newCursor.getString(newCursor
					.getColumnIndex(columns[2]));
			String CLIENT_VERSION = newCursor.getString(newCursor
					.getColumnIndex(columns[3]));
			String MANUFACTURER = newCursor.getString(newCursor
					.getColumnIndex(columns[4]));
			String DEVICE = newCursor.getString(newCursor
					.getColumnIndex(columns[5]));
			String SERIAL_NUMBER = newCursor.getString(newCursor
					.getColumnIndex(columns[6]));
			int WIFI_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[7]));
			String WIFI_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[8]));
			int WIFI_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[9]));
			String WIFI_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[10]));
			int MOBILE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[11]));
			String MOBILE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[12]));
			int MOBILE_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[13]));
			String MOBILE_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[14]));
			int STORAGE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[15]));
			String STORAGE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[16]));
			int RAM_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[17]));
			String RAM_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[18]));
			int BATTERY_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[19]));
			String BATTERY_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[20]));
			int BLUETOOTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[21]));
			String BLUETOOTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[22]));
			int DEVICE_HEALTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[23]));
			String DEVICE_HEALTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[24]));
			String GPS_LAT = newCursor.getString(newCursor
					.getColumnIndex(columns[25]));
			String GPS_LONG = newCursor.getString(newCursor
					.getColumnIndex(columns[26]));
			String CURRENT_IP = newCursor.getString(newCursor
					.getColumnIndex(columns[27]));
			String CURRENT_WIFI_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[28]));
			String CURRENT_MOBILE_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[29]));
			String IMEI = newCursor.getString(newCursor
					.getColumnIndex(columns[30]));
			String WIFI_MAC = newCursor.getString(newCursor
					.getColumnIndex(columns[31]));
			String TRANSMIT_TIMESTAMP = newCursor.getString(newCursor
					.getColumnIndex(columns[32]));
			long WIFI_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[33]));
			long MOBILE_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[34]));
			String CURRENT_WIFI_ACCESS_POINT = newCursor.getString(newCursor
					.getColumnIndex(columns[35]));
			String CURRENT_MOBILE_TOWER = newCursor.getString(newCursor
					.getColumnIndex(columns[36]));
			String STATUS_APP_REFERENCE = newCursor.getString(newCursor
					.getColumnIndex(columns[37]));
			String STATUS_BOOT_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[38]));
			String BATTERY_HEALTH = newCursor.getString(newCursor
					.getColumnIndex(columns[39]));
			String BATTERY_PLUG_STATE = newCursor.getString(newCursor
					.getColumnIndex(columns[40]));
			String BATTERY_CHARGE_STATUS = newCursor.getString(newCursor
					.getColumnIndex(columns[41]));
			int BATTERY_REMAINING = newCursor.getInt(newCursor
					.getColumnIndex(columns[42]));
			String BATTERY_VOLTAGE = newCursor.getString(newCursor
					.getColumnIndex(columns[43]));
			String BATTERY_TEMPERATURE = newCursor.getString(newCursor
					.getColumnIndex(columns[44]));
			String TEST_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[45]));
			// The locals are passed in column order, so the object's fields line up with columns
			// exactly as insertObject wrote them.
			OptimiseResults or = new OptimiseResults(CUSTOMER_ID,
					ACTION_DATE_TIME, ACTION_BY, CLIENT_VERSION, MANUFACTURER,
					DEVICE, SERIAL_NUMBER, WIFI_VALUE, WIFI_RESULT,
					WIFI_COMMS_VALUE, WIFI_COMMS_RESULT, MOBILE_VALUE,
					MOBILE_RESULT, MOBILE_COMMS_VALUE, MOBILE_COMMS_RESULT,
					STORAGE_VALUE, STORAGE_RESULT, RAM_VALUE, RAM_RESULT,
					BATTERY_VALUE, BATTERY_RESULT, BLUETOOTH_VALUE,
					BLUETOOTH_RESULT, DEVICE_HEALTH_VALUE, DEVICE_HEALTH_RESULT,
					GPS_LAT, GPS_LONG, CURRENT_IP, CURRENT_WIFI_NETWORK,
					CURRENT_MOBILE_NETWORK, IMEI, WIFI_MAC, TRANSMIT_TIMESTAMP,
					WIFI_COMMS_AVG_PING_TIME, MOBILE_COMMS_AVG_PING_TIME,
					CURRENT_WIFI_ACCESS_POINT, CURRENT_MOBILE_TOWER,
					STATUS_APP_REFERENCE, STATUS_BOOT_TYPE, BATTERY_HEALTH,
					BATTERY_PLUG_STATE, BATTERY_CHARGE_STATUS,
					BATTERY_REMAINING, BATTERY_VOLTAGE, BATTERY_TEMPERATURE,
					TEST_TYPE);
			newList.add(or);
		}
		// The cursor is closed before the helper. The list already holds plain objects, so it
		// stays usable after both are closed.
		newCursor.close();
		db.close();
		return newList;
	}

	/**
	 * Reads only the rows matching whereClause and applies no ORDER BY, so the row order is
	 * whatever SQLite returns. Each ? in whereClause is bound to the next whereArgs entry; for
	 * example, a clause comparing TEST_TYPE to ? with a one-element whereArgs selects the rows
	 * whose TEST_TYPE equals that element. A null whereClause selects all rows.
	 */
	public static ArrayList<OptimiseResults> getArrayListBasedOnDatabaseData(
			Context context, String whereClause, String[] whereArgs) {
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		// whereClause and whereArgs go straight to query, so the number of ? placeholders must
		// equal the length of whereArgs.
		Cursor newCursor = sqlDb.query("OPTIMISE_RESULTS", columns,
				whereClause, whereArgs, null, null, null);
		ArrayList<OptimiseResults> newList = new ArrayList<OptimiseResults>();
		// The row loop and column reads are the same as in the orderBy overload, so a change to
		// one copy has to be repeated in the other two.
		while (newCursor.moveToNext()) {
			long CUSTOMER_ID = newCursor.getLong(newCursor
					.getColumnIndex(columns[0]));
			String ACTION_DATE_TIME = newCursor.getString(newCursor
					.getColumnIndex(columns[1]));
			String ACTION_BY = newCursor.getString(newCursor
					.getColumnIndex(columns[2]));
			String CLIENT_VERSION = newCursor.getString(newCursor
					.getColumnIndex(columns[3]));
			String MANUFACTURER = newCursor.getString(newCursor
					.getColumnIndex(columns[4]));
			String DEVICE = newCursor.getString(newCursor
					.getColumnIndex(columns[5]));
			String SERIAL_NUMBER = newCursor.getString(newCursor
					.getColumnIndex(columns[6]));
			int WIFI_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[7]));
			String WIFI_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[8]));
			int WIFI_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[9]));
			String WIFI_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[10]));
			int MOBILE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[11]));
			String MOBILE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[12]));
			int MOBILE_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[13]));
			String MOBILE_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[14]));
			int STORAGE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[15]));
			String STORAGE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[16]));
			int RAM_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[17]));
			String RAM_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[18]));
			int BATTERY_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[19]));
			String BATTERY_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[20]));
			int BLUETOOTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[21]));
			String BLUETOOTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[22]));
			int DEVICE_HEALTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[23]));
			String DEVICE_HEALTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[24]));
			String GPS_LAT = newCursor.getString(newCursor
					.getColumnIndex(columns[25]));
			String GPS_LONG = newCursor.getString(newCursor
					.getColumnIndex(columns[26]));
			String CURRENT_IP = newCursor.getString(newCursor
					.getColumnIndex(columns[27]));
			String CURRENT_WIFI_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[28]));
			String CURRENT_MOBILE_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[29]));
			String IMEI = newCursor.getString(newCursor
					.getColumnIndex(columns[30]));
			String WIFI_MAC = newCursor.getString(newCursor
					.getColumnIndex(columns[31]));
			String TRANSMIT_TIMESTAMP = newCursor.getString(newCursor
					.getColumnIndex(columns[32]));
			// The ping averages are read with getLong, matching the long values stored by
			// insertObject.
			long WIFI_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[33]));
			long MOBILE_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[34]));
			String CURRENT_WIFI_ACCESS_POINT = newCursor.getString(newCursor
					.getColumnIndex(columns[35]));
			String CURRENT_MOBILE_TOWER = newCursor.getString(newCursor
					.getColumnIndex(columns[36]));
			String STATUS_APP_REFERENCE = newCursor.getString(newCursor
					.getColumnIndex(columns[37]));
			String STATUS_BOOT_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[38]));
			String BATTERY_HEALTH = newCursor.getString(newCursor
					.getColumnIndex(columns[39]));
			String BATTERY_PLUG_STATE = newCursor.getString(newCursor
					.getColumnIndex(columns[40]));
			String BATTERY_CHARGE_STATUS = newCursor.getString(newCursor
					.getColumnIndex(columns[41]));
			int BATTERY_REMAINING = newCursor.getInt(newCursor
					.getColumnIndex(columns[42]));
			String BATTERY_VOLTAGE = newCursor.getString(newCursor
					.getColumnIndex(columns[43]));
			String BATTERY_TEMPERATURE = newCursor.getString(newCursor
					.getColumnIndex(columns[44]));
			String TEST_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[45]));
			OptimiseResults or = new OptimiseResults(CUSTOMER_ID,
					ACTION_DATE_TIME, ACTION_BY, CLIENT_VERSION, MANUFACTURER,
					DEVICE, SERIAL_NUMBER, WIFI_VALUE, WIFI_RESULT,
					WIFI_COMMS_VALUE, WIFI_COMMS_RESULT, MOBILE_VALUE,
					MOBILE_RESULT, MOBILE_COMMS_VALUE, MOBILE_COMMS_RESULT,
					STORAGE_VALUE, STORAGE_RESULT, RAM_VALUE, RAM_RESULT,
					BATTERY_VALUE, BATTERY_RESULT, BLUETOOTH_VALUE,
					BLUETOOTH_RESULT, DEVICE_HEALTH_VALUE, DEVICE_HEALTH_RESULT,
					GPS_LAT, GPS_LONG, CURRENT_IP, CURRENT_WIFI_NETWORK,
					CURRENT_MOBILE_NETWORK, IMEI, WIFI_MAC, TRANSMIT_TIMESTAMP,
					WIFI_COMMS_AVG_PING_TIME, MOBILE_COMMS_AVG_PING_TIME,
					CURRENT_WIFI_ACCESS_POINT, CURRENT_MOBILE_TOWER,
					STATUS_APP_REFERENCE, STATUS_BOOT_TYPE, BATTERY_HEALTH,
					BATTERY_PLUG_STATE, BATTERY_CHARGE_STATUS,
					BATTERY_REMAINING, BATTERY_VOLTAGE, BATTERY_TEMPERATURE,
					TEST_TYPE);
			// Objects are appended in cursor order, which this overload leaves to SQLite because
			// it passes no orderBy.
			newList.add(or);
		}
		// Closing the cursor and then the helper releases both before the filled list is handed
		// back.
		newCursor.close();
		db.close();
		return newList;
	}

	/**
	 * Combines filtering and sorting: it returns the rows matching whereClause, with whereArgs
	 * bound to its ? placeholders, in the order given by orderBy. Passing null for all three gives
	 * the same rows as the orderBy-only overload called with a null orderBy.
	 */
	public static ArrayList<OptimiseResults> getArrayListBasedOnDatabaseData(
			Context context, String whereClause, String[] whereArgs,
			String orderBy) {
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		// The two null arguments in the middle leave out GROUP BY and HAVING, so each matching row
		// becomes exactly one object.
		Cursor newCursor = sqlDb.query("OPTIMISE_RESULTS", columns,
				whereClause, whereArgs, null, null, orderBy);
		ArrayList<OptimiseResults> newList = new ArrayList<OptimiseResults>();
		// Same per-row conversion as the other two readers; the list keeps the orderBy sequence
		// because rows are appended as the cursor visits them.
		while (newCursor.moveToNext()) {
			long CUSTOMER_ID = newCursor.getLong(newCursor
					.getColumnIndex(columns[0]));
			String ACTION_DATE_TIME = newCursor.getString(newCursor
					.getColumnIndex(columns[1]));
			String ACTION_BY = newCursor.getString(newCursor
					.getColumnIndex(columns[2]));
			String CLIENT_VERSION = newCursor.getString(newCursor
					.getColumnIndex(columns[3]));
			String MANUFACTURER = newCursor.getString(newCursor
					.getColumnIndex(columns[4]));
			String DEVICE = newCursor.getString(newCursor
					.getColumnIndex(columns[5]));
			String SERIAL_NUMBER = newCursor.getString(newCursor
					.getColumnIndex(columns[6]));
			int WIFI_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[7]));
			String WIFI_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[8]));
			int WIFI_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[9]));
			String WIFI_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[10]));
			int MOBILE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[11]));
			String MOBILE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[12]));
			int MOBILE_COMMS_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[13]));
			String MOBILE_COMMS_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[14]));
			int STORAGE_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[15]));
			String STORAGE_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[16]));
			int RAM_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[17]));
			String RAM_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[18]));
			int BATTERY_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[19]));
			String BATTERY_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[20]));
			int BLUETOOTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[21]));
			String BLUETOOTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[22]));
			int DEVICE_HEALTH_VALUE = newCursor.getInt(newCursor
					.getColumnIndex(columns[23]));
			String DEVICE_HEALTH_RESULT = newCursor.getString(newCursor
					.getColumnIndex(columns[24]));
			String GPS_LAT = newCursor.getString(newCursor
					.getColumnIndex(columns[25]));
			String GPS_LONG = newCursor.getString(newCursor
					.getColumnIndex(columns[26]));
			String CURRENT_IP = newCursor.getString(newCursor
					.getColumnIndex(columns[27]));
			String CURRENT_WIFI_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[28]));
			String CURRENT_MOBILE_NETWORK = newCursor.getString(newCursor
					.getColumnIndex(columns[29]));
			String IMEI = newCursor.getString(newCursor
					.getColumnIndex(columns[30]));
			String WIFI_MAC = newCursor.getString(newCursor
					.getColumnIndex(columns[31]));
			String TRANSMIT_TIMESTAMP = newCursor.getString(newCursor
					.getColumnIndex(columns[32]));
			long WIFI_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[33]));
			long MOBILE_COMMS_AVG_PING_TIME = newCursor.getLong(newCursor
					.getColumnIndex(columns[34]));
			String CURRENT_WIFI_ACCESS_POINT = newCursor.getString(newCursor
					.getColumnIndex(columns[35]));
			String CURRENT_MOBILE_TOWER = newCursor.getString(newCursor
					.getColumnIndex(columns[36]));
			String STATUS_APP_REFERENCE = newCursor.getString(newCursor
					.getColumnIndex(columns[37]));
			String STATUS_BOOT_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[38]));
			String BATTERY_HEALTH = newCursor.getString(newCursor
					.getColumnIndex(columns[39]));
			String BATTERY_PLUG_STATE = newCursor.getString(newCursor
					.getColumnIndex(columns[40]));
			String BATTERY_CHARGE_STATUS = newCursor.getString(newCursor
					.getColumnIndex(columns[41]));
			int BATTERY_REMAINING = newCursor.getInt(newCursor
					.getColumnIndex(columns[42]));
			String BATTERY_VOLTAGE = newCursor.getString(newCursor
					.getColumnIndex(columns[43]));
			String BATTERY_TEMPERATURE = newCursor.getString(newCursor
					.getColumnIndex(columns[44]));
			// TEST_TYPE is the final column, and this read completes the 46 values the constructor
			// needs.
			String TEST_TYPE = newCursor.getString(newCursor
					.getColumnIndex(columns[45]));
			OptimiseResults or = new OptimiseResults(CUSTOMER_ID,
					ACTION_DATE_TIME, ACTION_BY, CLIENT_VERSION, MANUFACTURER,
					DEVICE, SERIAL_NUMBER, WIFI_VALUE, WIFI_RESULT,
					WIFI_COMMS_VALUE, WIFI_COMMS_RESULT, MOBILE_VALUE,
					MOBILE_RESULT, MOBILE_COMMS_VALUE, MOBILE_COMMS_RESULT,
					STORAGE_VALUE, STORAGE_RESULT, RAM_VALUE, RAM_RESULT,
					BATTERY_VALUE, BATTERY_RESULT, BLUETOOTH_VALUE,
					BLUETOOTH_RESULT, DEVICE_HEALTH_VALUE, DEVICE_HEALTH_RESULT,
					GPS_LAT, GPS_LONG, CURRENT_IP, CURRENT_WIFI_NETWORK,
					CURRENT_MOBILE_NETWORK, IMEI, WIFI_MAC, TRANSMIT_TIMESTAMP,
					WIFI_COMMS_AVG_PING_TIME, MOBILE_COMMS_AVG_PING_TIME,
					CURRENT_WIFI_ACCESS_POINT, CURRENT_MOBILE_TOWER,
					STATUS_APP_REFERENCE, STATUS_BOOT_TYPE, BATTERY_HEALTH,
					BATTERY_PLUG_STATE, BATTERY_CHARGE_STATUS,
					BATTERY_REMAINING, BATTERY_VOLTAGE, BATTERY_TEMPERATURE,
					TEST_TYPE);
			newList.add(or);
		}
		// The cursor is released before the helper closes, mirroring the other readers.
		newCursor.close();
		db.close();
		return newList;
	}

	/**
	 * Counts the rows of OPTIMISE_RESULTS by stepping a cursor over all of them and adding one per
	 * row. An empty table gives 0, and a table of five rows gives 5. The query requests the full
	 * column set for each row, even though only the number of steps is used.
	 */
	public static int determineNumberOfRows(Context context) {
		int count = 0;
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		Cursor newCursor = sqlDb.query("OPTIMISE_RESULTS", columns, null, null,
				null, null, null);
		// Each successful moveToNext means one more row; the loop ends when moveToNext returns
		// false after the last row.
		while (newCursor.moveToNext()) {
			count++;
		}
		newCursor.close();
		db.close();
		return count;
	}

	/**
	 * Deletes the rows matching whereClause, with whereArgs bound to its ? placeholders, and a
	 * null whereClause deletes every row in OPTIMISE_RESULTS. The count of removed rows returned
	 * by delete is discarded, so callers cannot tell whether any row matched.
	 */
	public static void deleteRows(Context context, String whereClause,
			String[] whereArgs) {
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase sqlDb = db.getWritableDatabase();
		sqlDb.delete("OPTIMISE_RESULTS", whereClause, whereArgs);
		// Closes the helper opened for this call; no cursor was created here, so nothing else
		// needs releasing.
		db.close();
	}

}
