package com.ralnotix.optimise.utils;

import android.content.Context;

import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers: URL encoding, the current date and time in the formats the app uses, the
 * auto-run schedule checks, and parsing of the back end's JSON replies.
 *
 * Times of day are 24-hour "HH:mm" text ("14:00"). Day names are English ("Monday").
 */
public class CustomString
{
    /**
     * Returns the text URL-encoded as UTF-8, e.g. for the q query parameter. Returns "" if the
     * encoding fails.
     */
    public static String encodeString(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the current date and time as MM/dd/yyyy HH:mm:ss.
     */
    public static String getCurrentDateTimeInAmericanFormat()
    {
        return formatCurrentTime("MM/dd/yyyy HH:mm:ss");
    }

    /**
     * Returns the current date as yyyy-MM-dd.
     */
    public static String getCurrentDate()
    {
        return formatCurrentTime("yyyy-MM-dd");
    }

    /**
     * Returns the current time of day as HH:mm (24-hour, no seconds).
     */
    public static String getCurrentJsonSafeTimeNoSeconds()
    {
        return formatCurrentTime("HH:mm");
    }

    /**
     * Returns the English name of the current day, e.g. "Monday".
     */
    public static String getCurrentDay()
    {
        return formatCurrentTime("EEEE");
    }

    /**
     * Returns the current hour as two digits, 24-hour, e.g. "09" or "14".
     */
    public static String getCurrentHour()
    {
        return formatCurrentTime("HH");
    }

    /**
     * Returns the hour of an "HH:mm" (or "H:mm") time as two digits, e.g. "14" for "14:00" and
     * "09" for "9:30", so it compares with getCurrentHour(). Returns "" when the text holds no
     * hour.
     */
    public static String getHourFromTime(String time)
    {
        if (time == null)
        {
            return "";
        }

        try
        {
            int hour = Integer.parseInt(time.split(":")[0].trim());
            return String.format(Locale.ENGLISH, "%02d", hour);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Splits a time period written as "start-end" in "HH:mm" times, e.g. "22:00-06:00" (spaces
     * around the times are allowed), into {start, end}. Anything else, null or empty included,
     * gives {"", ""}.
     */
    public static String[] getStartAndEndTimeFromTimePeriod(String timePeriod)
    {
        String[] startAndEndTime = {"", ""};

        if (timePeriod != null)
        {
            String[] times = timePeriod.split("-");

            if (times.length == 2)
            {
                startAndEndTime[0] = times[0].trim();
                startAndEndTime[1] = times[1].trim();
            }
        }

        return startAndEndTime;
    }

    /**
     * Returns true when the "HH:mm" time lies outside the period {start, end} given by
     * getStartAndEndTimeFromTimePeriod. The start belongs to the period, the end does not. A
     * period whose start is later than its end runs past midnight ("22:00"-"06:00" covers 22:00 to
     * 05:59). An empty or invalid period, or one whose start equals its end, is no period at all,
     * so every time is outside it. An invalid time also counts as outside.
     */
    public static boolean isTimeOutsideOfSpecifiedTimePeriod(String time, String[] timePeriod)
    {
        if (timePeriod == null || timePeriod.length != 2)
        {
            return true;
        }

        int minutes = convertTimeToMinutes(time);
        int start = convertTimeToMinutes(timePeriod[0]);
        int end = convertTimeToMinutes(timePeriod[1]);

        if (minutes < 0 || start < 0 || end < 0 || start == end)
        {
            return true;
        }

        boolean inside;

        if (start < end)
        {
            inside = minutes >= start && minutes < end;
        }
        else
        {
            inside = minutes >= start || minutes < end;
        }

        return !inside;
    }

    /**
     * Returns the current date and time for a person to read, e.g. "17 Dec 2026 14:05".
     */
    public static String getUserFriendlyTimeStamp()
    {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Parses a JSON reply of the back end into a list of objects.
     *
     * Type 1: an OAuth token reply (access_token, token_type, expires_in, refresh_token) gives one
     * AuthenticationResult.
     * Type 2: a {"Result":[...]} reply of OptimiseSetup rows gives an OptimiseSetup for each row.
     * The back end names the fields by their OPTIMISE_SETUP column names in CamelCase
     * (RUN_BATTERY_FLAG is RunBatteryFlag). A missing field gives 0 or "". When a context is
     * given, the rows replace every stored OPTIMISE_SETUP row.
     *
     * A reply that cannot be parsed gives an empty list and changes nothing.
     *
     * @param context A context object, or null to only parse.
     * @param type 1 or 2, as above.
     * @param json The reply text.
     *
     * @return The parsed objects.
     */
    public static ArrayList<Object> parseJsonResultStringIntoObjectArrayList(Context context, int type, String json)
    {
        ArrayList<Object> objects = new ArrayList<Object>();

        try
        {
            JSONObject jsonObject = new JSONObject(json);

            switch (type)
            {
                case 1:
                    objects.add(new AuthenticationResult(getString(jsonObject, "access_token"), getString(jsonObject, "token_type"),
                            getString(jsonObject, "expires_in"), getString(jsonObject, "refresh_token")));
                    break;

                case 2:
                    JSONArray rows = jsonObject.getJSONArray("Result");

                    for (int i = 0; i < rows.length(); i++)
                    {
                        objects.add(parseOptimiseSetup(rows.getJSONObject(i)));
                    }

                    if (context != null)
                    {
                        OptimiseSetup.deleteAllRows(context);

                        for (Object object : objects)
                        {
                            insertOptimiseSetup(context, (OptimiseSetup) object);
                        }
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return objects;
    }

    private static String formatCurrentTime(String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Returns the minutes since midnight of an "HH:mm" time ("24:00" is the end of the day), or -1
     * when the text is no such time.
     */
    private static int convertTimeToMinutes(String time)
    {
        try
        {
            String[] hourAndMinute = time.trim().split(":");

            if (hourAndMinute.length != 2)
            {
                return -1;
            }

            int hour = Integer.parseInt(hourAndMinute[0].trim());
            int minute = Integer.parseInt(hourAndMinute[1].trim());

            if (hour < 0 || minute < 0 || minute > 59 || hour > 24 || (hour == 24 && minute != 0))
            {
                return -1;
            }

            return hour * 60 + minute;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Returns the field as text: "" when it is missing or null.
     */
    private static String getString(JSONObject jsonObject, String name)
    {
        if (jsonObject.isNull(name))
        {
            return "";
        }

        return jsonObject.optString(name);
    }

    /**
     * Builds an OptimiseSetup from one row; the field names are the CamelCase column names.
     */
    private static OptimiseSetup parseOptimiseSetup(JSONObject row)
    {
        return new OptimiseSetup(row.optInt("RunBatteryFlag"), row.optInt("MinBatteryPercentage"), row.optInt("MidBatteryPercentage"),
                row.optInt("MaxBatteryPercentage"), row.optInt("RunMemoryFlag"), row.optInt("MinStoragePercentage"),
                row.optInt("MidStoragePercentage"), row.optInt("MaxStoragePercentage"), row.optInt("MinRamPercentage"),
                row.optInt("MidRamPercentage"), row.optInt("MaxRamPercentage"), row.optInt("RunWifiFlag"), row.optInt("MinWifiSignal"),
                row.optInt("MidWifiSignal"), row.optInt("MaxWifiSignal"), row.optInt("RunMobileFlag"), row.optInt("MinMobileSignal"),
                row.optInt("MidMobileSignal"), row.optInt("MaxMobileSignal"), row.optInt("RunBluetoothFlag"),
                row.optInt("MinBluetoothSignal"), row.optInt("MidBluetoothSignal"), row.optInt("MaxBluetoothSignal"),
                row.optInt("RunCommunicationsFlag"), getString(row, "ConnectionTestServer"), row.optInt("AutoRunTestsFlag"),
                getString(row, "AutoRunTestsDays"), getString(row, "AutoRunTestsTime"), getString(row, "AutoRunTestsInterval"),
                getString(row, "AutoRunTestsBlackout"), row.optInt("LoginRequiredFlag"), getString(row, "LoginPassword"),
                row.optInt("ShowBatteryStatusFlag"), row.optInt("HideWhenOnChargeFlag"), row.optInt("PermanentlyDisplayAfterNumberOfMinutes"),
                row.optInt("EnableLogoFlag"), getString(row, "LogoFileLocation"), getString(row, "LogoFileName"),
                row.optInt("EnableAboutPageFlag"), getString(row, "AboutText"), row.optInt("ShowEmailLogOptionFlag"),
                row.optInt("ShowRaiseTicketOptionFlag"), getString(row, "TicketReferenceTemplate"), row.optInt("RunWifiPingTestFlag"),
                row.optInt("WifiPingInterval"), getString(row, "WifiPingServer"), row.optInt("RunForegroundAppsTest"));
    }

    private static void insertOptimiseSetup(Context context, OptimiseSetup s)
    {
        OptimiseSetup.insertObject(context, s.getRunBatteryFlag(), s.getMinBatteryPercentage(), s.getMidBatteryPercentage(),
                s.getMaxBatteryPercentage(), s.getRunMemoryFlag(), s.getMinStoragePercentage(), s.getMidStoragePercentage(),
                s.getMaxStoragePercentage(), s.getMinRamPercentage(), s.getMidRamPercentage(), s.getMaxRamPercentage(), s.getRunWifiFlag(),
                s.getMinWifiSignal(), s.getMidWifiSignal(), s.getMaxWifiSignal(), s.getRunMobileFlag(), s.getMinMobileSignal(),
                s.getMidMobileSignal(), s.getMaxMobileSignal(), s.getRunBluetoothFlag(), s.getMinBluetoothSignal(), s.getMidBluetoothSignal(),
                s.getMaxBluetoothSignal(), s.getRunCommunicationsFlag(), s.getConnectionTestServer(), s.getAutoRunTestsFlag(),
                s.getAutoRunTestsDays(), s.getAutoRunTestsTime(), s.getAutoRunTestsInterval(), s.getAutoRunTestsBlackout(),
                s.getLoginRequiredFlag(), s.getLoginPassword(), s.getShowBatteryStatusFlag(), s.getHideWhenOnChargeFlag(),
                s.getPermanentlyDisplayAfterNumberOfMinutes(), s.getEnableLogoFlag(), s.getLogoFileLocation(), s.getLogoFileName(),
                s.getEnableAboutPageFlag(), s.getAboutText(), s.getShowEmailLogOptionFlag(), s.getShowRaiseTicketOptionFlag(),
                s.getTicketReferenceTemplate(), s.getRunWifiPingTestFlag(), s.getWifiPingInterval(), s.getWifiPingServer(),
                s.getRunForegroundAppsTest());
    }
}
