/*
 * Represents one usage record and stores such records in OPTIMISE_FOREGROUND_APPS. Each record
 * holds a foreground app's name, its foreground time as an int, a reference string and three
 * timestamps kept as strings. insertObject adds one row per record,
 * getArrayListBasedOnDatabaseData returns all rows as a list, and deleteRows removes a chosen
 * subset. No method updates a row in place. Each method opens and closes its own DatabaseHelper.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

import java.util.ArrayList;

public class OptimiseForegroundApps {

    private static final String TABLE_NAME = "OPTIMISE_FOREGROUND_APPS";


    /**
     * Public, so other code can build selection or ORDER BY strings from these names. Index
     * positions fix the mapping used by insert and read, with index 1 the only integer column.
     */
    public static final String[] COLUMNS = {
            "APP_NAME_IN_FOREGROUND",
            "APP_TIME_IN_FOREGROUND",
            "REFERENCE",
            "RANGE_START_TIMESTAMP",
            "RANGE_END_TIMESTAMP",
            "LAST_TIME_USED_TIMESTAMP"
    };

    private String appNameInForeground,reference, rangeStartTimestamp, rangeEndTimestamp, lastTimeUsedTimestamp;

    private int appTimeInForeground;


    public OptimiseForegroundApps(String appNameInForeground, int appTimeInForeground, String reference,
                                  String rangeStartTimestamp, String rangeEndTimestamp, String lastTimeUsedTimestamp) {
        this.appNameInForeground = appNameInForeground;
        this.appTimeInForeground = appTimeInForeground;
        this.reference = reference;
        this.rangeStartTimestamp = rangeStartTimestamp;
        this.rangeEndTimestamp = rangeEndTimestamp;
        this.lastTimeUsedTimestamp = lastTimeUsedTimestamp;
    }


    public String getAppNameInForeground() {
        return appNameInForeground;
    }

    public int getAppTimeInForeground() {
        return appTimeInForeground;
    }

    public String getReference() {
        return reference;
    }

    public String getRangeStartTimestamp() {
        return rangeStartTimestamp;
    }

    public String getRangeEndTimestamp() {
        return rangeEndTimestamp;
    }

    public String getLastTimeUsedTimestamp() {
        return lastTimeUsedTimestamp;
    }


    /* Insert a row into the table */
    public static boolean insertObject(Context context, OptimiseForegroundApps optimiseForegroundApps) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], optimiseForegroundApps.getAppNameInForeground());
        contentValues.put(COLUMNS[1], optimiseForegroundApps.getAppTimeInForeground());
        contentValues.put(COLUMNS[2], optimiseForegroundApps.getReference());
        contentValues.put(COLUMNS[3], optimiseForegroundApps.getRangeStartTimestamp());
        contentValues.put(COLUMNS[4], optimiseForegroundApps.getRangeEndTimestamp());
        contentValues.put(COLUMNS[5], optimiseForegroundApps.getLastTimeUsedTimestamp());

        // insert yields -1 on failure, which becomes false; any row ID becomes true.
        long insertResult = db.insert(TABLE_NAME, null, contentValues );
        if (insertResult == -1 ){
            databaseHelper.close();
            return false;
        } else {
            databaseHelper.close();
            return true;
        }
    }





    /**
     * orderByDESCColumn is used as the whole ORDER BY clause, so the caller must add DESC, e.g.
     * "RANGE_END_TIMESTAMP DESC"; null returns rows in SQLite's order. An empty table yields an
     * empty list.
     */
    public static ArrayList<OptimiseForegroundApps> getArrayListBasedOnDatabaseData(Context context, String orderByDESCColumn){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, orderByDESCColumn);
        String appNameInForeground, reference, rangeStartTimestamp, rangeEndTimestamp, lastTimeUsedTimestamp;
        int appTimeInForeground;


        ArrayList<OptimiseForegroundApps> arrayListOfTablesElements = new ArrayList<OptimiseForegroundApps>();
        while(cursor.moveToNext()){
            appNameInForeground = cursor.getString(cursor.getColumnIndex(COLUMNS[0]));
            // Read back with getInt, matching the int written on insert.
            appTimeInForeground = cursor.getInt(cursor.getColumnIndex(COLUMNS[1]));
            reference = cursor.getString(cursor.getColumnIndex(COLUMNS[2]));
            rangeStartTimestamp = cursor.getString(cursor.getColumnIndex(COLUMNS[3]));
            rangeEndTimestamp = cursor.getString(cursor.getColumnIndex(COLUMNS[4]));
            lastTimeUsedTimestamp = cursor.getString(cursor.getColumnIndex(COLUMNS[5]));



            OptimiseForegroundApps optimiseForegroundApps = new OptimiseForegroundApps(appNameInForeground, appTimeInForeground,
                    reference, rangeStartTimestamp, rangeEndTimestamp, lastTimeUsedTimestamp);

            arrayListOfTablesElements.add(optimiseForegroundApps);
        }
        cursor.close();
        databaseHelper.close();
        return arrayListOfTablesElements;
    }


    /**
     * Counts by stepping through every row; 0 when the table is empty.
     */
    public static int determineNumberOfRows(Context context){

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        int getCount = 0;
        while(cursor.moveToNext()){
            getCount++;
        }
        cursor.close();
        databaseHelper.close();
        return getCount;
    }


    /**
     * conditionalColumns is a WHERE clause whose ? placeholders are bound in order from
     * conditionalColumnsEqualTo. For example, "REFERENCE = ?" with {"abc"} deletes only rows with
     * that reference, while a null clause deletes every row.
     */
    public static void deleteRows(Context context, String conditionalColumns, String[] conditionalColumnsEqualTo) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME,conditionalColumns, conditionalColumnsEqualTo);
        databaseHelper.close();
    }

}
