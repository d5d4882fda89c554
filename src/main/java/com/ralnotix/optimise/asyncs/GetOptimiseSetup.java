/*
 * Fetches the OptimiseSetup rows for this device's customer using the stored token, and hands the
 * response to the shared JSON parser in mode 2 with a context. Below Android Q it first looks up
 * an asset ID in DeviceDetailsSetup, using the serial number from the first OPTIMISE_RESULTS row,
 * and saves it through Utility. The Boolean result is false when no AuthenticationResult row
 * exists or the server answers 401 or 500. The delegate receives that value in onPostExecute.
 */
package com.ralnotix.optimise.asyncs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.constants.Async;
import com.ralnotix.optimise.constants.AsyncType;
import com.ralnotix.optimise.database.DatabaseHelper;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.networkutils.RestClient;
import com.ralnotix.optimise.utils.CustomString;

import org.json.JSONObject;

public class GetOptimiseSetup extends AsyncTask<String, Void, Boolean> {
    private Async delegate = null;
    /**
     * Used from the background thread for database queries and string resources.
     */
    private Context context;

    public GetOptimiseSetup(Async asyncDelegate, Context context){
        this.delegate = asyncDelegate;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        if (this.delegate != null) {
            this.delegate.pre(AsyncType.GET_OPTIMISE_SETUP);
        }
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Stays true when an exception is thrown, so only a missing token row or a 401 or 500
        // reports failure.
        boolean authenticated = true;

        try {
            if (AuthenticationResult.determineNumberOfRows(this.context) != 0) {
                // Each helper call repeats its work: when every check passes, the serial query
                // runs four times and the asset request twice; the Q check comes first, so Q and
                // later devices skip all of it.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && !this.getLastKnownSerialNumber().isEmpty() && !this.getLastKnownSerialNumber().contains("UNKNOWN") && !this.getAssetIdBySerialNumber().isEmpty()) {
                    Utility.updateAssetID(this.context, this.getAssetIdBySerialNumber());
                }

                // The where clause is built by concatenation and then encoded for q; a customer ID
                // of ABC gives {"where":"CustomerId='ABC'"} before encoding.
                String encodedQueryString = CustomString.encodeString("{\"where\":\"CustomerId='" + DeviceDetails.getCustomerIdFromDatabase(this.context) + "'\"}");

                RestClient request = new RestClient(context.getString(R.string.rest_url) + "/rest/v1/tables/OptimiseSetup/rows" + "?q=" + encodedQueryString);

                AuthenticationResult authenticationResult = AuthenticationResult.getObject(context);
                // The header value is the token type, a space, then the access token, as
                // Authenticate saved them.
                request.addHeader("authorization", authenticationResult.getTokenType() + " " + authenticationResult.getAccessToken());

                try {
                    request.execute(RestClient.RequestMethod.GET);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                String response = request.getResponse();
                int responseCode = request.getResponseCode();

                // Only 401 and 500 count as failure; any other status, 404 included, still goes to
                // the parser.
                if (responseCode == 401 || responseCode == 500) {
                    Log.d("OPTIMISE", "Request Wrong, GetOptimiseSetup(): " + responseCode);

                    authenticated = false;
                }
                else {
                    Log.d("OPTIMISE", "Request OK, GetOptimiseSetup(): " + responseCode);

                    try {
                        // The parser's return value is discarded, so any storing of the setup rows
                        // happens inside the mode 2 call.
                        CustomString.parseJsonResultStringIntoObjectArrayList(context, 2, response);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // With no stored token, no request is made and the delegate gets false.
                authenticated = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return authenticated;
    }

    @Override
    public void onPostExecute(Boolean authenticated) {
        if (this.delegate != null) {
            this.delegate.post(AsyncType.GET_OPTIMISE_SETUP, authenticated);
        }
    }

    /**
     * Returns SERIAL_NUMBER from whichever row LIMIT 1 yields, or empty when OPTIMISE_RESULTS has
     * no rows.
     */
    private String getLastKnownSerialNumber() {
        String serialNumber = "";

        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM OPTIMISE_RESULTS LIMIT 1", null);

        if (cursor.moveToFirst()) {
            serialNumber = cursor.getString(cursor.getColumnIndex("SERIAL_NUMBER"));
        }

        cursor.close();
        databaseHelper.close();

        return serialNumber;
    }

    /**
     * Makes its own authorized request for DeviceDetailsSetup rows matching the serial and returns
     * the first row's AssetId, or empty for a non-200 status, a missing Result key, an empty array
     * or unparseable JSON.
     */
    private String getAssetIdBySerialNumber()
    {
        String serialNumber = getLastKnownSerialNumber();

        String encodedQueryString = CustomString.encodeString("{\"where\":\"SerialNumber='" + serialNumber + "'\"}");
        RestClient request = new RestClient( context.getString(R.string.rest_url) + "/rest/v1/tables/DeviceDetailsSetup/rows" + "?q=" + encodedQueryString );

        AuthenticationResult authenticationResult = AuthenticationResult.getObject(context);
        request.addHeader("authorization", authenticationResult.getTokenType() + " " + authenticationResult.getAccessToken());
        try {
            request.execute(RestClient.RequestMethod.GET);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String response = request.getResponse();
        int responseCode = request.getResponseCode();

        if (responseCode != 200 ) {
            Log.d("OPTIMISE", "Request Wrong, getAssetIdBySerialNumber(): " + responseCode);

        }
        else {
            Log.d("OPTIMISE", "Request OK, getAssetIdBySerialNumber(): " + responseCode);

            try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result")){

                   return jsonObject.getJSONArray("Result").getJSONObject(0).getString("AssetId");
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return "";
    }
}
