/*
 * Models one device's configuration record and maps it to the DEVICE_DETAILS table: serial number,
 * a numeric customer ID, model, device and location IDs, plus token and resource endpoints, grant
 * type, client ID and client secret for a remote service. Each static method opens a fresh
 * DatabaseHelper, runs one SQLite call and closes the helper, and rows are turned into objects by
 * reading the columns array by index. The three getArrayListBasedOnDatabaseData overloads differ
 * only in whether they pass a selection, an ORDER BY clause or both. getCustomerIdFromDatabase and
 * deleteAllRows act on the table as a whole.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

import java.util.ArrayList;

public class DeviceDetails {

    public static DeviceDetails deviceDetails;

    /**
     * Position defines the mapping used by insert and every read: index 1 is CUSTOMER_ID, written
     * and read as a long, and the rest are strings. It is also the projection for every query, so
     * getColumnIndex finds each of these names in the cursor.
     */
    private static  String[] columns = {"SERIAL_NUMBER","CUSTOMER_ID", "MODEL_ID", "DEVICE_ID", "LOCATION_ID",
            "CASPIO_TOKEN_ENDPOINT", "CASPIO_RESOURCE_ENDPOINT", "CASPIO_GRANT_TYPE", "CASPIO_CLIENT_ID", "CASPIO_SECRET"};

    /**
     * Static and reassigned on each insertObject call, so one object is shared by all callers and
     * holds the values of the most recent insert.
     */
    private static ContentValues contentValues;

    private String serialNumber, modelId, deviceId, locationId, caspioTokenEndpoint, caspioResourceEndpoint,
            caspioGrantType, caspioClientId, caspioClientSecret;

    /**
     * Held as a long, unlike the other IDs, matching the put(Long) on insert and getLong on read
     * for CUSTOMER_ID.
     */
    private long customerId;

    public DeviceDetails(String serialNumber, long customerId, String modelId, String deviceId, String locationId,
                         String caspioTokenEndpoint, String caspioResourceEndpoint, String caspioGrantType, String caspioClientId,
                         String caspioClientSecret) {
        this.serialNumber = serialNumber;
        this.customerId = customerId;
        this.modelId = modelId;
        this.deviceId = deviceId;
        this.locationId = locationId;
        this.caspioTokenEndpoint = caspioTokenEndpoint;
        this.caspioResourceEndpoint = caspioResourceEndpoint;
        this.caspioGrantType = caspioGrantType;
        this.caspioClientId = caspioClientId;
        this.caspioClientSecret = caspioClientSecret;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getCaspioTokenEndpoint(){
        return caspioTokenEndpoint;
    }

    public String getCaspioResourceEndpoint() {
        return caspioResourceEndpoint;
    }

    public String getCaspioGrantType() {
        return caspioGrantType;
    }

    public String getCaspioClientId() {
        return caspioClientId;
    }

    public String getCaspioClientSecret() {
        return caspioClientSecret;
    }

    /**
     * Takes every field as a separate argument rather than a DeviceDetails object, so arguments
     * must follow the columns order: serial, customer ID, model, device, location, then the five
     * service settings. Returns false when SQLite reports that the insert failed.
     */
    public static boolean insertObject(Context context, String SERIAL_NUMBER, long CUSTOMER_ID, String MODEL_ID, String DEVICE_ID,
                                       String LOCATION_ID, String CASPIO_TOKEN_ENDPOINT, String CASPIO_RESOURCE_ENDPOINT,
                                       String CASPIO_GRANT_TYPE, String CASPIO_CLIENT_ID, String CASPIO_SECRET) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        contentValues = new ContentValues();
        contentValues.put(columns[0], SERIAL_NUMBER);
        contentValues.put(columns[1], CUSTOMER_ID);
        contentValues.put(columns[2], MODEL_ID);
        contentValues.put(columns[3], DEVICE_ID);
        contentValues.put(columns[4], LOCATION_ID);
        contentValues.put(columns[5], CASPIO_TOKEN_ENDPOINT);
        contentValues.put(columns[6], CASPIO_RESOURCE_ENDPOINT);
        contentValues.put(columns[7], CASPIO_GRANT_TYPE);
        contentValues.put(columns[8], CASPIO_CLIENT_ID);
        contentValues.put(columns[9], CASPIO_SECRET);
        // -1 is SQLiteDatabase.insert's failure value; any other result is the new row ID.
        long insertResult = db.insert("DEVICE_DETAILS", null, contentValues);
        if(insertResult == -1) {
            databaseHelper.close();
            return false;
        }
        else{
            databaseHelper.close();
            return true;
        }
    }

    /**
     * Returns every row as an object. The second argument is passed verbatim as the ORDER BY
     * clause, so it must carry the direction itself, e.g. "SERIAL_NUMBER DESC"; a bare column name
     * sorts ascending, and null leaves the order to SQLite. An empty table gives an empty list,
     * not null.
     */
    public static ArrayList<DeviceDetails> getArrayListBasedOnDatabaseData(Context context, String orderByDESCColumn){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("DEVICE_DETAILS", columns, null, null, null, null, orderByDESCColumn);
        String serialNumber, modelId, deviceId, locationId,caspioTokenEndpoint,caspioResourceEndpoint,
                caspioGrantType,caspioClientId,caspioClientSecret;
        long customerId;

        ArrayList<DeviceDetails> arrayListOfLogs = new ArrayList<>();
        // Builds one object per row in cursor order, reading each field by its name in columns.
        while(cursor.moveToNext()){
            serialNumber = cursor.getString(cursor.getColumnIndex(columns[0]));
            customerId = cursor.getLong(cursor.getColumnIndex(columns[1]));
            modelId = cursor.getString(cursor.getColumnIndex(columns[2]));
            deviceId = cursor.getString(cursor.getColumnIndex(columns[3]));
            locationId = cursor.getString(cursor.getColumnIndex(columns[4]));
            caspioTokenEndpoint = cursor.getString(cursor.getColumnIndex(columns[5]));
            caspioResourceEndpoint = cursor.getString(cursor.getColumnIndex(columns[6]));
            caspioGrantType = cursor.getString(cursor.getColumnIndex(columns[7]));
            caspioClientId = cursor.getString(cursor.getColumnIndex(columns[8]));
            caspioClientSecret = cursor.getString(cursor.getColumnIndex(columns[9]));



            DeviceDetails deviceDetails = new DeviceDetails(serialNumber, customerId, modelId, deviceId, locationId,
                    caspioTokenEndpoint, caspioResourceEndpoint, caspioGrantType, caspioClientId, caspioClientSecret);
            arrayListOfLogs.add(deviceDetails);
        }
        cursor.close();
        databaseHelper.close();
        return arrayListOfLogs;
    }


    /**
     * Filtered variant: conditionalColumns is a WHERE clause without the keyword, and its ?
     * placeholders are filled in order from conditionalColumnsEqualTo. For example, "CUSTOMER_ID =
     * ? AND MODEL_ID = ?" with {"42", "M1"} returns only rows matching both; null for both returns
     * all rows, unsorted.
     */
    public static ArrayList<DeviceDetails> getArrayListBasedOnDatabaseData(Context context,
                                                                           String conditionalColumns, String[] conditionalColumnsEqualTo){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("DEVICE_DETAILS", columns, conditionalColumns, conditionalColumnsEqualTo, null, null, null);
        String serialNumber, modelId,  deviceId,  locationId,caspioTokenEndpoint,caspioResourceEndpoint,
                caspioGrantType,caspioClientId,caspioClientSecret;
        long customerId;

        ArrayList<DeviceDetails> arrayListOfLogs = new ArrayList<DeviceDetails>();
        while(cursor.moveToNext()){
            serialNumber = cursor.getString(cursor.getColumnIndex(columns[0]));
            customerId = cursor.getLong(cursor.getColumnIndex(columns[1]));
            modelId = cursor.getString(cursor.getColumnIndex(columns[2]));
            deviceId = cursor.getString(cursor.getColumnIndex(columns[3]));
            locationId = cursor.getString(cursor.getColumnIndex(columns[4]));
            caspioTokenEndpoint = cursor.getString(cursor.getColumnIndex(columns[5]));
            caspioResourceEndpoint = cursor.getString(cursor.getColumnIndex(columns[6]));
            caspioGrantType = cursor.getString(cursor.getColumnIndex(columns[7]));
            caspioClientId = cursor.getString(cursor.getColumnIndex(columns[8]));
            caspioClientSecret = cursor.getString(cursor.getColumnIndex(columns[9]));

            DeviceDetails deviceDetails = new DeviceDetails(serialNumber, customerId, modelId, deviceId, locationId,
                    caspioTokenEndpoint, caspioResourceEndpoint, caspioGrantType, caspioClientId, caspioClientSecret);
            arrayListOfLogs.add(deviceDetails);
        }
        cursor.close();
        databaseHelper.close();
        return arrayListOfLogs;
    }


    /**
     * Combines the filter of the overload above with the verbatim ORDER BY of the first. The loop
     * body is the same in all three overloads, so a change to the column mapping has to be made in
     * each.
     */
    public static ArrayList<DeviceDetails> getArrayListBasedOnDatabaseData(Context context,
                                                                           String conditionalColumns, String[] conditionalColumnsEqualTo, String orderByDESCColumn){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("DEVICE_DETAILS", columns, conditionalColumns, conditionalColumnsEqualTo, null, null, orderByDESCColumn);
        String serialNumber, modelId,  deviceId,  locationId,caspioTokenEndpoint,caspioResourceEndpoint,
                caspioGrantType,caspioClientId,caspioClientSecret;
        long customerId;

        ArrayList<DeviceDetails> arrayListOfLogs = new ArrayList<DeviceDetails>();
        while(cursor.moveToNext()){
            serialNumber = cursor.getString(cursor.getColumnIndex(columns[0]));
            customerId = cursor.getLong(cursor.getColumnIndex(columns[1]));
            modelId = cursor.getString(cursor.getColumnIndex(columns[2]));
            deviceId = cursor.getString(cursor.getColumnIndex(columns[3]));
            locationId = cursor.getString(cursor.getColumnIndex(columns[4]));
            caspioTokenEndpoint = cursor.getString(cursor.getColumnIndex(columns[5]));
            caspioResourceEndpoint = cursor.getString(cursor.getColumnIndex(columns[6]));
            caspioGrantType = cursor.getString(cursor.getColumnIndex(columns[7]));
            caspioClientId = cursor.getString(cursor.getColumnIndex(columns[8]));
            caspioClientSecret = cursor.getString(cursor.getColumnIndex(columns[9]));

            DeviceDetails deviceDetails = new DeviceDetails(serialNumber, customerId, modelId, deviceId, locationId,
                    caspioTokenEndpoint, caspioResourceEndpoint, caspioGrantType, caspioClientId, caspioClientSecret);
            arrayListOfLogs.add(deviceDetails);
        }
        cursor.close();
        databaseHelper.close();
        return arrayListOfLogs;
    }


    /**
     * Counts rows by advancing the cursor one step at a time; 0 for an empty table.
     */
    public static int determineNumberOfRows(Context context){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("DEVICE_DETAILS", columns, null, null, null, null, null);

        int getCount = 0;
        while(cursor.moveToNext()){
            getCount++;
        }
        cursor.close();
        databaseHelper.close();
        return getCount;
    }


    /**
     * Walks all rows and keeps the CUSTOMER_ID of the last one the cursor returns. With no rows it
     * returns 0, so a stored ID of 0 cannot be told apart from an empty table.
     */
    public static long getCustomerIdFromDatabase(Context context){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("DEVICE_DETAILS", columns, null, null, null, null, null);

        long customerId = 0;
        while(cursor.moveToNext()){
            customerId = cursor.getLong(cursor.getColumnIndex(columns[1]));
        }
        cursor.close();
        databaseHelper.close();
        return customerId;
    }


    /**
     * A null where clause makes delete remove every row in DEVICE_DETAILS; the table itself stays.
     */
    public static void deleteAllRows(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("DEVICE_DETAILS", null, null);
        databaseHelper.close();
    }

}
