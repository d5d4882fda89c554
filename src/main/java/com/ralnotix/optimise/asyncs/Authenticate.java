/*
 * Requests a client-credentials token in the background, saves it as the AuthenticationResult row,
 * and reports the outcome to an optional Async delegate. Before the request, doInBackground clears
 * both auto-run alarm IDs and schedules AutoRunTestsService1 with a 3000 delay, so the next run is
 * queued before the network call. doInBackground packs the caller name, HTTP status and context
 * into an array. onPostExecute unpacks it in that order: a non-200 status cancels the alarms
 * again, and a 200 acts on the caller name. The delegate's pre and post calls bracket the work,
 * both tagged AUTHENTICATE.
 */
package com.ralnotix.optimise.asyncs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.activities.DeviceChecksActivity;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.constants.Async;
import com.ralnotix.optimise.constants.AsyncType;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.networkutils.RestClient;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.AutoRunTestsService1;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;

public class Authenticate extends AsyncTask<Object, Void, Object[]> {
    /**
     * Optional listener; every callback checks it for null, so the task also runs without one.
     */
    private Async delegate = null;

    public Authenticate(Async asyncDelegate) {
        this.delegate = asyncDelegate;
    }

    @Override
    protected void onPreExecute() {
        if (this.delegate != null) {
            this.delegate.pre(AsyncType.AUTHENTICATE);
        }
    }

    @Override
    protected Object[] doInBackground(Object... params) {
        // Defaults returned if params are short or of the wrong type: an empty caller matches no
        // switch case, and -1 is never 200, so onPostExecute treats it as a failure.
        String callingService = "";
        int responseCode = -1;
        Context context = null;

        try {
            // Callers must pass a Context first and a String caller name second; a bad cast or
            // missing element jumps to the outer catch, which returns whatever was set so far.
            context = (Context) params[0];
            callingService = (String) params[1];

            // Both IDs are cleared before a fresh AutoRunTestsService1 alarm is created, so
            // repeated authentications do not stack alarms on these IDs.
            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);

            Intent autoRunTestsService1 = new Intent(context, AutoRunTestsService1.class);
            new CustomAlarmManager(context, autoRunTestsService1, CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 3000);

            // The token endpoint is the rest_url string resource plus /oauth/token; the grant
            // type, id and secret travel as request params.
            RestClient request = new RestClient(context.getString(R.string.rest_url) + "/oauth/token");
            request.addParam("grant_type", ApplicationConstants.CASPIO_GRANT_TYPE);
            request.addParam("client_id", ApplicationConstants.CASPIO_ID);
            request.addParam("client_secret", ApplicationConstants.CASPIO_SECRET);

            // A failed execute is only logged; the status code read below is what onPostExecute
            // judges.
            try {
                request.execute(RestClient.RequestMethod.POST);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            String response = request.getResponse();
            responseCode = request.getResponseCode();

            Log.d("OPTIMISE", "Request, Authenticate(): " + responseCode);

            try {
                // Parse mode 1 with no context returns a list whose first element is cast; an
                // empty list, bad JSON or wrong type throws, is logged, and nothing is stored,
                // while responseCode still goes to onPostExecute.
                AuthenticationResult authenticationResult = (AuthenticationResult) CustomString.parseJsonResultStringIntoObjectArrayList(null, 1, response).get(0);

                // Only a token with non-empty access token and token type is kept; an existing row
                // is updated in place, otherwise one is inserted.
                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty() && !authenticationResult.getTokenType().isEmpty()) {
                    if (AuthenticationResult.determineNumberOfRows(context) != 0) {
                        AuthenticationResult.updateObject(context, authenticationResult);
                    }
                    else {
                        AuthenticationResult.insertObject(context, authenticationResult);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // onPostExecute reads index 0 as String, 1 as int and 2 as Context, so this order must not
        // change.
        return new Object[] {callingService, responseCode, context};
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        // Starts true and is cleared only for a non-200 status or an exception while unpacking;
        // exceptions inside the 200 branch are caught there and leave it true.
        boolean authenticated = true;

        try {
            String callingService = (String) objects[0];
            int responseCode = (int) objects[1];
            Context context = (Context) objects[2];

            // Example: a request that threw leaves responseCode at -1, so this branch shows the
            // toast and cancels the alarm scheduled in doInBackground.
            if (responseCode != 200) {
                authenticated = false;

                if (context != null) {
                    Toast.makeText(context, "Could not authenticate", Toast.LENGTH_SHORT).show();

                    CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
                    CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);
                }
            }
            else {
                // Failures past this point do not affect the authentication result
                try {
                    // A null caller name would throw from the string switch; the inner catch logs
                    // it and authenticated stays true.
                    switch (callingService) {
                        case "headlessDeviceChecksService":
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);

                            Intent autoRunTestsService1 = new Intent(context, AutoRunTestsService1.class);
                            new CustomAlarmManager(context, autoRunTestsService1, CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 3000);
                            break;
                        case "deviceChecksService":
                            // Relaunches DeviceChecksActivity only when the shared Foreground
                            // tracker names that screen; NEW_TASK is needed to start an activity
                            // from a non-Activity context.
                            if (Foreground.foreground.getActivityNameCamelCase().equals("deviceChecksActivity")) {
                                if (context != null) {
                                    context.startActivity(new Intent(context, DeviceChecksActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                            break;
                        case "autoRunTestsService2":
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);

                            autoRunTestsService1 = new Intent(context, AutoRunTestsService1.class);
                            new CustomAlarmManager(context, autoRunTestsService1, CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 3000);
                            break;
                        // Unknown caller names match no case and do nothing, leaving the alarms as
                        // doInBackground set them.
                        case "autoRunTestsService1":
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
                            CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);

                            autoRunTestsService1 = new Intent(context, AutoRunTestsService1.class);
                            new CustomAlarmManager(context, autoRunTestsService1, CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1, 3000);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            authenticated = false;
            e.printStackTrace();
        }

        // post is called once, after every branch, with the computed flag.
        if (this.delegate != null) {
            this.delegate.post(AsyncType.AUTHENTICATE, authenticated);
        }
    }
}
