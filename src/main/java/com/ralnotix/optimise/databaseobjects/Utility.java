/*
 * Stores one settings record in the UTILITY table: a boot status string, six identifier strings
 * and an integer prompt flag. It also keeps a single ASSET value in a separate TOOL table. Reads
 * take the last row the cursor returns, and every update method writes all rows with no where
 * clause, so these methods act on the table as one record. An update made before any insertObject
 * changes nothing. Each method opens and closes its own DatabaseHelper.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

public class Utility {

    private static final String TABLE_NAME = "UTILITY";

    /**
     * Index order is relied on by insert, read and the partial updates: 0 is the boot status, 1 to
     * 6 the identifiers, and 7 the integer flag.
     */
    private static final String[] COLUMNS = {
            "STATUS_BOOT_TYPE",
            "USER_ID",
            "MODEL_ID",
            "DEVICE_ID",
            "COUNTRY_ID",
            "REGION_ID",
            "SITE_ID",
            "PROMPTED_CUSTOM_IDENTIFIER_FLAG"
    };

    private String statusBootType, userId, modelId, deviceId, countryId, regionId, siteId;

    /**
     * Written with put(Integer) and read with getInt, unlike the string columns.
     */
    private int promptedCustomIdentifierFlag;

    public Utility(String statusBootType, String userId, String modelId, String deviceId, String countryId,
                   String regionId, String siteId, int promptedCustomIdentifierFlag) {
        this.statusBootType = statusBootType;
        this.userId = userId;
        this.modelId = modelId;
        this.deviceId = deviceId;
        this.countryId = countryId;
        this.regionId = regionId;
        this.siteId = siteId;
        this.promptedCustomIdentifierFlag = promptedCustomIdentifierFlag;
    }

    public String getStatusBootType() {
        return statusBootType;
    }


    public String getUserId() {
        return userId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getSiteId() {
        return siteId;
    }

    public int getPromptedCustomIdentifierFlag() {
        return promptedCustomIdentifierFlag;
    }


    /* Insert a row into the table */

    public static boolean insertObject(Context context, Utility utility) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], utility.getStatusBootType());
        contentValues.put(COLUMNS[1], utility.getUserId());
        contentValues.put(COLUMNS[2], utility.getModelId());
        contentValues.put(COLUMNS[3], utility.getDeviceId());
        contentValues.put(COLUMNS[4], utility.getCountryId());
        contentValues.put(COLUMNS[5], utility.getRegionId());
        contentValues.put(COLUMNS[6], utility.getSiteId());
        contentValues.put(COLUMNS[7], utility.getPromptedCustomIdentifierFlag());

        // -1 from insert signals failure and becomes false; the helper is closed either way.
        long insertResult = db.insert(TABLE_NAME, null, contentValues );
        if (insertResult == -1 ){
            databaseHelper.close();
            return false;
        } else {
            databaseHelper.close();
            return true;
        }
    }

    /* Returns the last row of the table, or an empty result if there is none */
    public static Utility getObject(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        String  statusBootType,  userId, modelId, deviceId, countryId, regionId, siteId;
        int promptedCustomIdentifierFlag;

        // Returned unchanged when the table has no rows: seven empty strings and a flag of 0.
        Utility result = new Utility("","","","","","","",0);

        // Each row replaces result, so with several rows the one the cursor returns last wins.
        while (cursor.moveToNext()){
            statusBootType = cursor.getString(cursor.getColumnIndex(COLUMNS[0]));
            userId = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
            modelId = cursor.getString(cursor.getColumnIndex(COLUMNS[2]));
            deviceId = cursor.getString(cursor.getColumnIndex(COLUMNS[3]));
            countryId = cursor.getString(cursor.getColumnIndex(COLUMNS[4]));
            regionId = cursor.getString(cursor.getColumnIndex(COLUMNS[5]));
            siteId = cursor.getString(cursor.getColumnIndex(COLUMNS[6]));
            promptedCustomIdentifierFlag = cursor.getInt(cursor.getColumnIndex(COLUMNS[7]));

            result = new Utility(statusBootType,  userId, modelId, deviceId, countryId, regionId,
                    siteId, promptedCustomIdentifierFlag);
        }
        cursor.close();
        databaseHelper.close();

        return result;
    }


    /* Count the rows in the table */
    public static int determineNumberOfRows(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        int getCount = 0;

        // Counts rows one cursor step at a time; 0 for an empty table.
        while (cursor.moveToNext()){
            getCount++;
        }
        cursor.close();
        databaseHelper.close();

        return getCount;
    }



    /* Update all rows */
    public static void updateStatusBootType(Context context, String statusBootType) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], statusBootType);

        db.update(TABLE_NAME, contentValues, null, null);
        databaseHelper.close();

    }

    /**
     * Rewrites the six identifier columns on every row and leaves STATUS_BOOT_TYPE and the prompt
     * flag untouched; no row is created if the table is empty.
     */
    public static void updateCustomIdentifierInfo(Context context, String userId, String modelId, String deviceId, String countryId,
                                                  String regionId, String siteId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[1], userId);
        contentValues.put(COLUMNS[2], modelId);
        contentValues.put(COLUMNS[3], deviceId);
        contentValues.put(COLUMNS[4], countryId);
        contentValues.put(COLUMNS[5], regionId);
        contentValues.put(COLUMNS[6], siteId);

        db.update(TABLE_NAME, contentValues, null, null);
        databaseHelper.close();

    }


    /**
     * Clears TOOL before writing, so after the call it holds only the row written here, and that
     * row is the one getAssetId's LIMIT 1 query reads back.
     */
    public static void updateAssetID(final Context context, final String value){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ASSET",value);
        db.execSQL("delete from TOOL");
        db.replace("TOOL",null,values);
        databaseHelper.close();

    }

    /**
     * Returns ASSET from the first row of TOOL, or an empty string when TOOL has no rows.
     */
    public static String getAssetId(final Context context){
        String assetId="";
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM TOOL LIMIT 1", null);
        if(cursor.moveToFirst()){
            assetId = cursor.getString(cursor.getColumnIndex("ASSET"));
        }
        cursor.close();
        databaseHelper.close();
        return assetId;
    }

    /**
     * Sets PROMPTED_CUSTOM_IDENTIFIER_FLAG on every row. getObject returns the stored int as read,
     * with no mapping to other values.
     */
    public static void updatePromptedCustomIdentifierFlag(Context context, int promptedCustomIdentifierFlag) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[7], promptedCustomIdentifierFlag);

        db.update(TABLE_NAME, contentValues, null, null);
        databaseHelper.close();

    }

}
