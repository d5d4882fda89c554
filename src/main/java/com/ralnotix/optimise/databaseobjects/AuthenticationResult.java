/*
 * Keeps a record of four strings (access token, token type, expiry and refresh token) and stores
 * it in the AUTHENTICATION_RESULT table. Each static method opens its own DatabaseHelper, runs one
 * insert, query or update, and closes the helper before returning, so no connection or cursor is
 * shared between calls. getObject and updateObject treat the table as one current record. With
 * several rows, an update rewrites them all alike, while getObject returns whichever row the
 * cursor yields last.
 */
package com.ralnotix.optimise.databaseobjects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.database.DatabaseHelper;

public class AuthenticationResult {

    private static final String TABLE_NAME = "AUTHENTICATION_RESULT";

    /**
     * Order matters: every method reads and writes columns by index, with index 0 the access token
     * through index 3 the refresh token, so reordering would swap values between columns.
     */
    private static final String[] COLUMNS = {
            "ACCESS_TOKEN",
            "TOKEN_TYPE",
            "EXPIRES_IN",
            "REFRESH_TOKEN"
    };

    /**
     * All four values are kept as strings, expiresIn included, so no numeric conversion happens on
     * insert or read.
     */
    private String accessToken,tokenType,expiresIn,refreshToken;

    public AuthenticationResult(String accessToken, String tokenType, String expiresIn, String refreshToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /* Insert a row into the table */
    public static boolean insertObject(Context context, AuthenticationResult authenticationResult) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], authenticationResult.getAccessToken());
        contentValues.put(COLUMNS[1], authenticationResult.getTokenType());
        contentValues.put(COLUMNS[2], authenticationResult.getExpiresIn());
        contentValues.put(COLUMNS[3], authenticationResult.getRefreshToken());

        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, which is
        // turned into false; the helper is closed on both branches.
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
    public static AuthenticationResult getObject(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // No selection and no ORDER BY, so every row comes back in the order SQLite chooses.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        String accessToken,tokenType,expiresIn,refreshToken;
        // Returned when the table is empty: all four fields are empty strings rather than null.
        AuthenticationResult result = new AuthenticationResult("","","","");

        // Each row overwrites result, so with rows A then B in cursor order the method returns B.
        while (cursor.moveToNext()){
            accessToken = cursor.getString(cursor.getColumnIndex(COLUMNS[0]));
            tokenType = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
            expiresIn = cursor.getString(cursor.getColumnIndex(COLUMNS[2]));
            refreshToken = cursor.getString(cursor.getColumnIndex(COLUMNS[3]));

            result = new AuthenticationResult(accessToken, tokenType, expiresIn, refreshToken);
        }
        cursor.close();
        databaseHelper.close();

        return result;
    }



    /* Update all rows */
    public static void updateObject(Context context, AuthenticationResult authenticationResult) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], authenticationResult.getAccessToken());
        contentValues.put(COLUMNS[1], authenticationResult.getTokenType());
        contentValues.put(COLUMNS[2], authenticationResult.getExpiresIn());
        contentValues.put(COLUMNS[3], authenticationResult.getRefreshToken());

        // A null where clause gives every row the four values; on an empty table nothing changes
        // and no row is created, so the values only persist if a row was inserted earlier.
        db.update(TABLE_NAME, contentValues, null, null);
        databaseHelper.close();

    }




    /* Count the rows in the table */
    public static int determineNumberOfRows(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

        int getCount = 0;

        // Counts by stepping through each row; an empty table gives 0.
        while (cursor.moveToNext()){
        getCount++;
        }
        cursor.close();
        databaseHelper.close();

        return getCount;
    }

}
