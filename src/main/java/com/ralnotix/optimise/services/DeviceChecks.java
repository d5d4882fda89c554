package com.ralnotix.optimise.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.asyncs.Authenticate;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.database.DatabaseHelper;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseResults;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.networkutils.RestClient;
import com.ralnotix.optimise.objects.Battery;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.Mobile;
import com.ralnotix.optimise.objects.MobileDbm;
import com.ralnotix.optimise.objects.Ping;
import com.ralnotix.optimise.objects.Ram;
import com.ralnotix.optimise.objects.Storage;
import com.ralnotix.optimise.objects.Wifi;
import com.ralnotix.optimise.utils.CustomString;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The work that DeviceChecksService, HeadlessDeviceChecksService and PingService share: loading the
 * setup, measuring the checks, working out their levels, storing a results row and uploading the
 * stored rows. Every method blocks, so it is called from onHandleIntent only.
 */
class DeviceChecks
{
    /**
     * Levels of a check, in the colours of its detail screen: red, yellow and green. The code sent
     * to DeviceChecksActivity is the check's low code plus the level, and the individual score is
     * the level times 50 (0, 50 or 100).
     */
    static final int LOW = 0;
    static final int MEDIUM = 1;
    static final int HIGH = 2;

    static final int WIFI_LOW_CODE = 2;
    static final int MOBILE_LOW_CODE = 5;
    static final int BATTERY_LOW_CODE = 8;
    static final int MEMORY_LOW_CODE = 11;

    /**
     * The value a Wi-Fi or mobile check records when it finds no connection, the same "no reading"
     * value that MobileDbm starts with. It is below any signal threshold, so the check fails and
     * its detail screen shows red.
     */
    static final int NO_CONNECTION_VALUE = -999;

    private static final int NUMBER_OF_PINGS = 4;
    private static final int PING_TIMEOUT = 1000;

    /**
     * Told the code of each check as soon as it is done.
     */
    interface Listener
    {
        void checkDone(String check, int code);
    }

    /**
     * What one run measured. A check that did not run stays null; its ping stays null when the
     * communications test did not run.
     */
    static class Run
    {
        Wifi wifi;
        Ping wifiPing;
        Mobile mobile;
        Ping mobilePing;
        Battery battery;
        Storage storage;
        Ram ram;
        ArrayList<Integer> scores = new ArrayList<Integer>();
    }

    /**
     * The setup in memory, read from the database first when there is none yet. Null when the
     * database holds no setup either.
     */
    static OptimiseSetup loadSetup(Context context)
    {
        if(OptimiseSetup.optimiseSetup==null)
        {
            ArrayList<OptimiseSetup> optimiseSetups= OptimiseSetup.getArrayListBasedOnDatabaseData(context, null);
            if(!optimiseSetups.isEmpty())
            {
                OptimiseSetup.optimiseSetup = optimiseSetups.get(0);
            }
        }
        return OptimiseSetup.optimiseSetup;
    }

    /**
     * Runs every check whose flag is 1, in the order Wi-Fi, mobile, battery, memory, and tells the
     * listener (when there is one) each check's code.
     */
    static Run runChecks(Context context, OptimiseSetup setup, Listener listener)
    {
        Run run = new Run();

        boolean wifiConnected = false;
        boolean mobileConnected = false;
        if(setup.getRunWifiFlag()==1)
            wifiConnected = waitForWifi(context);
        if(setup.getRunMobileFlag()==1)
            mobileConnected = waitForMobileSignal();

        // One set of pings serves both checks; a check without a connection gets none of them.
        Ping ping = null;
        if(setup.getRunCommunicationsFlag()==1 && (wifiConnected || mobileConnected))
            ping = ping(setup.getConnectionTestServer());

        if(setup.getRunWifiFlag()==1)
        {
            if(setup.getRunCommunicationsFlag()==1)
                run.wifiPing = wifiConnected ? ping : new Ping(0, -1L);
            int value = wifiConnected ? DeviceInformation.determineRssi(context) : NO_CONNECTION_VALUE;
            int level = signalLevel(value, setup.getMinWifiSignal(), setup.getMidWifiSignal(), setup.getMaxWifiSignal(), run.wifiPing);
            String pingSuccessRate = run.wifiPing==null ? "" : Wifi.determinePingSuccessRate(run.wifiPing.getSuccessful());
            String pingSuccessPercentage = run.wifiPing==null ? "" : Wifi.determinePingSuccessPercentage(run.wifiPing.getSuccessful());
            long averageResponseTime = run.wifiPing==null ? -1L : run.wifiPing.getAverageResponseTime();
            run.wifi = new Wifi(value, Wifi.determineResult(value, setup.getMinWifiSignal()), DeviceInformation.determineImei(),
                    DeviceInformation.determineWifiMac("wlan0"), DeviceInformation.determineIpAddress(true), DeviceInformation.determineNetwork(context),
                    DeviceInformation.determineWifiSignal(context, 5), pingSuccessRate, pingSuccessPercentage, score(level), averageResponseTime,
                    DeviceInformation.determineBssid(context));
            checkDone(run, listener, "wifi", WIFI_LOW_CODE, level);
        }

        if(setup.getRunMobileFlag()==1)
        {
            if(setup.getRunCommunicationsFlag()==1)
                run.mobilePing = mobileConnected ? ping : new Ping(0, -1L);
            int value = mobileConnected ? MobileDbm.mobileDbm.getDbm() : NO_CONNECTION_VALUE;
            int level = signalLevel(value, setup.getMinMobileSignal(), setup.getMidMobileSignal(), setup.getMaxMobileSignal(), run.mobilePing);
            String pingSuccessRate = run.mobilePing==null ? "" : Mobile.determinePingSuccessRate(run.mobilePing.getSuccessful());
            String pingSuccessPercentage = run.mobilePing==null ? "" : Mobile.determinePingSuccessPercentage(run.mobilePing.getSuccessful());
            long averageResponseTime = run.mobilePing==null ? -1L : run.mobilePing.getAverageResponseTime();
            run.mobile = new Mobile(value, Mobile.determineResult(value, setup.getMinMobileSignal()), DeviceInformation.determineIpAddress(true),
                    DeviceInformation.determineMobileSignal(value, setup.getMinMobileSignal(), setup.getMidMobileSignal(), setup.getMaxMobileSignal()),
                    DeviceInformation.determineMobileConnectionType(context), DeviceInformation.determineNetworkProvider(context),
                    pingSuccessRate, pingSuccessPercentage, score(level), averageResponseTime);
            checkDone(run, listener, "mobile", MOBILE_LOW_CODE, level);
        }

        if(setup.getRunBatteryFlag()==1)
        {
            int value = DeviceInformation.determineBatteryPercentageNumber(context);
            int level = batteryLevel(value, setup);
            run.battery = new Battery(value, Battery.determineResult(value, setup.getMinBatteryPercentage()), score(level));
            checkDone(run, listener, "battery", BATTERY_LOW_CODE, level);
        }

        if(setup.getRunMemoryFlag()==1)
        {
            int storageValue = DeviceInformation.determineStoragePercentage();
            int ramValue = DeviceInformation.determineMemoryPercentage(context);
            int level = memoryLevel(storageValue, ramValue, setup);
            // Storage and RAM make one check with one score, so both carry it and the memory
            // screen's average of the two is that score.
            run.storage = new Storage(storageValue, Storage.determineResult(storageValue, setup.getMinStoragePercentage()),
                    DeviceInformation.determineTotalStorage(), DeviceInformation.determineFreeStorage(), DeviceInformation.determineUsedStorage(), score(level));
            run.ram = new Ram(ramValue, Ram.determineResult(ramValue, setup.getMinRamPercentage()),
                    DeviceInformation.determineTotalMemory(context), DeviceInformation.determineFreeMemory(context), DeviceInformation.determineUsedMemory(context), score(level));
            checkDone(run, listener, "memory", MEMORY_LOW_CODE, level);
        }

        return run;
    }

    private static void checkDone(Run run, Listener listener, String check, int lowCode, int level)
    {
        run.scores.add(score(level));
        if(listener!=null)
            listener.checkDone(check, lowCode + level);
    }

    /**
     * Tries for a Wi-Fi connection up to WIFI_CONNECTION_MAX_ATTEMPTS times, WIFI_CONNECTION_SLEEP_DURATION
     * apart. Connected means associated with a network, which DeviceInformation.determineNetwork
     * reports as anything but "<not connected>".
     */
    static boolean waitForWifi(Context context)
    {
        for(int attempt=1; attempt<=ApplicationConstants.WIFI_CONNECTION_MAX_ATTEMPTS; attempt++)
        {
            try
            {
                if(!DeviceInformation.determineNetwork(context).equals("<not connected>"))
                    return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(attempt<ApplicationConstants.WIFI_CONNECTION_MAX_ATTEMPTS)
                sleep(ApplicationConstants.WIFI_CONNECTION_SLEEP_DURATION);
        }
        return false;
    }

    /**
     * Tries for a mobile signal up to MOBILE_CONNECTION_MAX_ATTEMPTS times, MOBILE_CONNECTION_SLEEP_DURATION
     * apart. MobileDbm holds -999 until the phone state listener has read a cell.
     */
    static boolean waitForMobileSignal()
    {
        for(int attempt=1; attempt<=ApplicationConstants.MOBILE_CONNECTION_MAX_ATTEMPTS; attempt++)
        {
            if(MobileDbm.mobileDbm.getDbm()!=-999)
                return true;
            if(attempt<ApplicationConstants.MOBILE_CONNECTION_MAX_ATTEMPTS)
                sleep(ApplicationConstants.MOBILE_CONNECTION_SLEEP_DURATION);
        }
        return false;
    }

    /**
     * Four pings of server. The average response time covers the successful ones only, and is -1
     * when none succeeded. No server means no successful ping.
     */
    static Ping ping(String server)
    {
        int successful = 0;
        long totalResponseTime = 0;
        if(server==null || server.trim().isEmpty())
            return new Ping(0, -1L);
        for(int i=0; i<NUMBER_OF_PINGS; i++)
        {
            try
            {
                long start = System.currentTimeMillis();
                if(InetAddress.getByName(server.trim()).isReachable(PING_TIMEOUT))
                {
                    totalResponseTime += System.currentTimeMillis() - start;
                    successful++;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return new Ping(successful, successful==0 ? -1L : totalResponseTime / successful);
    }

    /**
     * The Wi-Fi and mobile screens' colours: at or above mid (or max) green, at or above min
     * yellow, below min red. With the communications test (ping not null), no successful ping
     * makes it red, and one successful ping makes green yellow.
     */
    static int signalLevel(int value, int min, int mid, int max, Ping ping)
    {
        if(value>=max || value>=mid)
        {
            if(ping==null)
                return HIGH;
            switch(ping.getSuccessful())
            {
                case 0:
                    return LOW;
                case 1:
                    return MEDIUM;
                default:
                    return HIGH;
            }
        }
        else if(value>=min)
        {
            if(ping==null)
                return MEDIUM;
            return ping.getSuccessful()==0 ? LOW : MEDIUM;
        }
        return LOW;
    }

    /**
     * The battery screen's colours: at or above MAX_BATTERY_PERCENTAGE green, at or above mid or
     * min yellow, below min red.
     */
    static int batteryLevel(int value, OptimiseSetup setup)
    {
        if(value>=setup.getMaxBatteryPercentage())
            return HIGH;
        else if(value>=setup.getMidBatteryPercentage())
            return MEDIUM;
        else if(value>=setup.getMinBatteryPercentage())
            return MEDIUM;
        return LOW;
    }

    /**
     * The memory screen's colours: the weaker of the free storage and free RAM percentages must
     * reach both the storage and the RAM threshold of a tier; max gives green, mid or min yellow,
     * anything lower red.
     */
    static int memoryLevel(int storageValue, int ramValue, OptimiseSetup setup)
    {
        int value = storageValue<ramValue ? storageValue : ramValue;
        if(value>=setup.getMaxStoragePercentage() && value>=setup.getMaxRamPercentage())
            return HIGH;
        else if(value>=setup.getMidStoragePercentage() && value>=setup.getMidRamPercentage())
            return MEDIUM;
        else if(value>=setup.getMinStoragePercentage() && value>=setup.getMinRamPercentage())
            return MEDIUM;
        return LOW;
    }

    static int score(int level)
    {
        return level*50;
    }

    /**
     * Stores one OPTIMISE_RESULTS row for the run. A check that did not run leaves its columns at
     * -1 and empty text, as do the columns nothing measures (Bluetooth, GPS, transmit time).
     */
    static void storeResults(Context context, Run run, int deviceHealthValue, String deviceHealthResult, String statusAppReference, String testType)
    {
        long customerId = DeviceDetails.getCustomerIdFromDatabase(context);
        Utility utilityObject = Utility.getObject(context);
        OptimiseResults.insertObject(context, customerId, CustomString.getCurrentDateTimeInAmericanFormat(),
                "", DeviceInformation.getAppVersion(), DeviceInformation.determineManufacturer(), DeviceInformation.determineDevice(), DeviceInformation.determineSerialNumber(),
                run.wifi==null ? -1 : run.wifi.getValue(), run.wifi==null ? "" : run.wifi.getResult(),
                commsValue(run.wifi==null ? null : run.wifiPing), commsResult(run.wifi==null ? null : run.wifiPing),
                run.mobile==null ? -1 : run.mobile.getValue(), run.mobile==null ? "" : run.mobile.getResult(),
                commsValue(run.mobile==null ? null : run.mobilePing), commsResult(run.mobile==null ? null : run.mobilePing),
                run.storage==null ? -1 : run.storage.getValue(), run.storage==null ? "" : run.storage.getResult(),
                run.ram==null ? -1 : run.ram.getValue(), run.ram==null ? "" : run.ram.getResult(),
                run.battery==null ? -1 : run.battery.getValue(), run.battery==null ? "" : run.battery.getResult(),
                -1, "", deviceHealthValue, deviceHealthResult, "", "",
                DeviceInformation.determineIpAddress(true), DeviceInformation.determineNetwork(context), DeviceInformation.determineNetworkProvider(context),
                DeviceInformation.determineImei(), DeviceInformation.determineWifiMac("wlan0"), "",
                run.wifi==null || run.wifiPing==null ? -1L : run.wifiPing.getAverageResponseTime(),
                run.mobile==null || run.mobilePing==null ? -1L : run.mobilePing.getAverageResponseTime(),
                DeviceInformation.determineBssid(context), DeviceInformation.getCellTowerId(context), statusAppReference, utilityObject.getStatusBootType(),
                DeviceInformation.determineBatteryHealth(context), DeviceInformation.determineBatteryPlugStatus(context), DeviceInformation.determineBatteryChargeStatus(context),
                DeviceInformation.determineBatteryPercentageNumber(context), DeviceInformation.determineBatteryVoltage(context), DeviceInformation.determineBatteryTemperature(context),
                testType);
    }

    /**
     * Stores the OPTIMISE_RESULTS row of a ping test: the Wi-Fi comms columns and the device's
     * identity, the rest -1 and empty text.
     */
    static void storePingResults(Context context, Ping ping)
    {
        long customerId = DeviceDetails.getCustomerIdFromDatabase(context);
        OptimiseResults.insertObject(context, customerId, CustomString.getCurrentDateTimeInAmericanFormat(),
                "", DeviceInformation.getAppVersion(), DeviceInformation.determineManufacturer(), DeviceInformation.determineDevice(), DeviceInformation.determineSerialNumber(),
                -1, "", commsValue(ping), commsResult(ping), -1, "", -1, "", -1, "", -1, "", -1, "", -1, "", -1, "", "", "",
                DeviceInformation.determineIpAddress(true), DeviceInformation.determineNetwork(context),
                "", "", DeviceInformation.determineWifiMac("wlan0"), "", ping.getAverageResponseTime(), -1L, DeviceInformation.determineBssid(context),
                "", "", "", "", "", "", -1, "", "", "Ping");
    }

    /**
     * The number of successful pings out of four, or -1 without a communications test.
     */
    private static int commsValue(Ping ping)
    {
        return ping==null ? -1 : ping.getSuccessful();
    }

    private static String commsResult(Ping ping)
    {
        return ping==null ? "" : Wifi.determinePingResult(ping.getSuccessful());
    }

    /**
     * Posts every stored OPTIMISE_RESULTS row to the back end's OptimiseResults table, then every
     * OPTIMISE_FOREGROUND_APPS row to OptimiseForegroundApps, POST_TO_OPTIMISE_RESULTS_SLEEP_DURATION
     * apart. Each field is named after its column in CamelCase; integers go as "int", text as
     * "string", and NULL columns are left out. A row the back end accepts (201) is deleted; a
     * refused one stays for the next run. On 401 the token is renewed through Authenticate, told
     * callingService, and nothing more is posted.
     */
    static void uploadStoredRows(Context context, String callingService)
    {
        String[][] tables = { { "OPTIMISE_RESULTS", "OptimiseResults" }, { "OPTIMISE_FOREGROUND_APPS", "OptimiseForegroundApps" } };
        AuthenticationResult authenticationResult = AuthenticationResult.getObject(context);
        boolean firstPost = true;

        for(String[] table : tables)
        {
            // The rows are read whole first, so the database is closed while posting. The _id of
            // each row is kept for the delete.
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<ArrayList<String[]>> bodies = new ArrayList<ArrayList<String[]>>();
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query(table[0], null, null, null, null, null, "_id");
            while(cursor.moveToNext())
            {
                ArrayList<String[]> body = new ArrayList<String[]>();
                for(int i=0; i<cursor.getColumnCount(); i++)
                {
                    String column = cursor.getColumnName(i);
                    if(column.equals("_id"))
                        ids.add(cursor.getString(i));
                    else if(cursor.getType(i)==Cursor.FIELD_TYPE_INTEGER)
                        body.add(new String[] { "int", toCamelCase(column), Long.toString(cursor.getLong(i)) });
                    else if(cursor.getType(i)!=Cursor.FIELD_TYPE_NULL)
                        body.add(new String[] { "string", toCamelCase(column), cursor.getString(i) });
                }
                bodies.add(body);
            }
            cursor.close();
            databaseHelper.close();

            for(int row=0; row<ids.size(); row++)
            {
                if(!firstPost)
                    sleep(ApplicationConstants.POST_TO_OPTIMISE_RESULTS_SLEEP_DURATION);
                firstPost = false;

                int responseCode = -1;
                try
                {
                    RestClient restClient = new RestClient(context.getString(R.string.rest_url) + "/rest/v1/tables/" + table[1] + "/rows");
                    restClient.addHeader("authorization", authenticationResult.getTokenType() + " " + authenticationResult.getAccessToken());
                    restClient.addHeader("content-type", "application/json");
                    for(String[] field : bodies.get(row))
                        restClient.addToBody(field[0], field[1], field[2]);
                    try
                    {
                        restClient.execute(RestClient.RequestMethod.ALTERNATE_POST);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    responseCode = restClient.getResponseCode();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                if(responseCode==201)
                {
                    DatabaseHelper deleteHelper = new DatabaseHelper(context);
                    deleteHelper.getWritableDatabase().delete(table[0], "_id = ?", new String[] { ids.get(row) });
                    deleteHelper.close();
                }
                else if(responseCode==401)
                {
                    new Authenticate(null).execute(context, callingService);
                    return;
                }
            }
        }
    }

    /**
     * "CUSTOMER_ID" gives "CustomerId", "WIFI_COMMS_AVG_PING_TIME" gives "WifiCommsAvgPingTime".
     */
    static String toCamelCase(String column)
    {
        StringBuilder camelCase = new StringBuilder();
        for(String word : column.split("_"))
        {
            if(!word.isEmpty())
                camelCase.append(word.substring(0, 1).toUpperCase(Locale.US)).append(word.substring(1).toLowerCase(Locale.US));
        }
        return camelCase.toString();
    }

    private static void sleep(long milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
