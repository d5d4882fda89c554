/*
 * Reads device state on demand through static methods and returns each reading as a display
 * string, an int or a rating. Battery figures come from the sticky ACTION_BATTERY_CHANGED
 * broadcast, cell data from TelephonyManager, Wi-Fi data from WifiManager, storage from StatFs on
 * the data directory, memory from ActivityManager.MemoryInfo, and addresses from
 * java.net.NetworkInterface. Nothing is cached and no state is shared, so every call queries the
 * platform afresh and the methods can be called in any order. The battery readers, the cell
 * readers, determineBssid and the address readers catch every exception and return a fallback
 * value; the storage, memory, RSSI, SSID, Wi-Fi signal, provider and connection-type readers let
 * exceptions reach the caller. The rating methods compare a reading with thresholds the caller
 * supplies, testing the best band first.
 */
package com.ralnotix.optimise.objects;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.ralnotix.optimise.utils.CustomString;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DeviceInformation {
    /**
     * Maps the EXTRA_HEALTH code to a label; codes outside the switch, including -1 when the extra
     * is missing, return "", as does any exception.
     */
    public static String determineBatteryHealth(Context context) {
        String batteryHealth = "";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver only fetches the last sticky battery broadcast, so no receiver is
            // registered and none needs unregistering; if no intent comes back, getIntExtra throws
            // on null and the catch below keeps the default.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    batteryHealth = "Unknown";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    batteryHealth = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    batteryHealth = "Overheat";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    batteryHealth = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    batteryHealth = "Over-voltage";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    batteryHealth = "Unspecified failure";
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    batteryHealth = "Cold";
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batteryHealth;
    }

    /**
     * Does the same sticky battery read as determineBatteryHealth, through the application
     * context. Only USB, AC and wireless map to a label; 0, which EXTRA_PLUGGED reports when
     * running on battery, and -1 when the extra is missing both return "".
     */
    public static String determineBatteryPlugStatus(Context context) {
        String plugStatus = "";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isAcCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isWirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            if (isUsbCharge) {
                plugStatus = "USB";
            } else if (isAcCharge) {
                plugStatus = "AC";
            } else if (isWirelessCharge) {
                plugStatus = "Wireless";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return plugStatus;
    }

    /**
     * Returns the raw EXTRA_VOLTAGE integer as text with no unit or scaling; "-1" means the extra
     * was missing and "" means the read threw.
     */
    public static String determineBatteryVoltage(Context context) {
        String batteryVoltage = "";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            batteryVoltage = Integer.toString(batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batteryVoltage;
    }

    /**
     * Returns the raw EXTRA_TEMPERATURE integer unscaled, so any unit conversion is left to the
     * caller; "-1" means the extra was absent and "" means the read threw.
     */
    public static String determineBatteryTemperature(Context context) {
        String temp = "";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            temp = Integer.toString(batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    public static String determineImei() {
        return "UNKNOWN";
    }

    /**
     * Walks every cell from getAllCellInfo and overwrites the result on each GSM or LTE entry, so
     * the last such entry in the list wins and CDMA or WCDMA entries are ignored. Example: a list
     * of an LTE cell with ci 1001 followed by a GSM cell with cid 42 returns "42".
     */
    public static String getCellTowerId(Context context) {
        String cellTowerId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.getPhoneType();
            // A null list, or an exception from getAllCellInfo, ends in the outer catch and
            // returns "".
            @SuppressLint("MissingPermission") List<CellInfo> cellInfos = tm.getAllCellInfo();
            for (int i = 0; i < cellInfos.size(); i++) {
                // The try around each cell lets one unreadable entry be skipped without losing a
                // value already found.
                try {
                    CellInfo cellInfo = cellInfos.get(i);
                    if (cellInfo instanceof CellInfoGsm) {
                        cellTowerId = Integer.toString(((CellInfoGsm) cellInfo).getCellIdentity().getCid());
                    } else if (cellInfo instanceof CellInfoLte) {
                        cellTowerId = Integer.toString(((CellInfoLte) cellInfo).getCellIdentity().getCi());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cellTowerId;
    }

    public static String determineSerialNumber() {
        return "UNKNOWN";
    }

    /**
     * Bands are tested from excellentDbm down to fairDbm, and the first threshold reached wins. -999
     * is the value determineMobileDbm returns when no cell is read; it maps to "<no signal>" only if
     * it is below fairDbm.
     */
    public static String determineMobileSignal(int signalDbm, int fairDbm, int goodDbm, int excellentDbm) {
        // Example with fairDbm -110, goodDbm -100 and excellentDbm -90: -95 misses Excellent and
        // meets Good, so "Good"; -115 gives "Poor"; -999 fails all three bands and returns "<no
        // signal>".
        if (signalDbm >= excellentDbm) {
            return "Excellent";
        } else if (signalDbm >= goodDbm) {
            return "Good";
        } else if (signalDbm >= fairDbm) {
            return "Fair";
        } else if (signalDbm == -999) {
            return "<no signal>";
        }
        return "Poor";
    }

    public static int determineMobileDbm(Context context) {
        // -999 marks "no reading"; it is returned when context is null, the cell list is null or
        // empty, no cell is GSM, CDMA, LTE or WCDMA, or an exception is thrown before any cell is
        // read.
        int dbm = -999;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("MissingPermission") List<CellInfo> cellInfos = tm.getAllCellInfo();
                if (cellInfos != null) {
                    // Every matching cell overwrites dbm, so the result is the last handled entry
                    // in the list, not necessarily the strongest. Example: LTE at -95 followed by
                    // GSM at -80 returns -80.
                    for (CellInfo cellInfo : cellInfos) {
                        if (cellInfo instanceof CellInfoGsm) {
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                            dbm = cellSignalStrengthGsm.getDbm();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                            CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                            dbm = cellSignalStrengthCdma.getDbm();
                        } else if (cellInfo instanceof CellInfoLte) {
                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                            dbm = cellSignalStrengthLte.getDbm();
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                            dbm = cellSignalStrengthWcdma.getDbm();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dbm;
    }

    /**
     * Returns the usage entries with at least one minute in the foreground over the window from
     * local midnight today up to now; a device below Lollipop, a null or empty stats list, or any
     * exception yields an empty list.
     */
    public static ArrayList<UsageStats> getUsageStatsArrayList(Context context) {
        ArrayList<UsageStats> tempAppList = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Appending " 00:00:00" and parsing in the default time zone gives local midnight,
                // so the query starts at the beginning of today; the pattern expects
                // getCurrentDate to supply a yyyy-MM-dd date, and text that does not parse throws
                // ParseException, caught below, leaving the list empty.
                Date date = simpleDateFormat.parse(CustomString.getCurrentDate() + " 00:00:00");
                @SuppressLint("WrongConstant") List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime(), System.currentTimeMillis());
                if (stats != null && stats.size() > 0) {
                    for (UsageStats instance : stats) {
                        // 60000 ms is one minute, so packages in the foreground for less than a
                        // minute in the window are left out.
                        if (instance.getTotalTimeInForeground() >= 60000) {
                            tempAppList.add(instance);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempAppList;
    }

    public static String determineModelNumber() {
        return Build.MODEL;
    }

    /**
     * There is no catch here, so a null TelephonyManager or any other failure reaches the caller.
     */
    public static String determineNetworkProvider(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Classifies the active network by its subtype alone, without checking that it is a mobile
     * connection. Subtypes not listed, such as NETWORK_TYPE_NR, and the case of no active network
     * both give "?"; for example NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_1xRTT gives "2G".
     */
    public static String determineMobileConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            switch (activeNetwork.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "Edge";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";
                default:
                    return "?";
            }
        }
        return "?";
    }

    public static String determineUsedStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The int block size and counts are held in long, so the byte products below are computed
        // in long and do not overflow for partitions larger than 2 GB.
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        String unit = "Mb";
        // Used space is total minus the blocks available to the app, so root-reserved blocks count
        // as used; dividing by 1024*1024 truncates to whole MiB, e.g. 4096-byte blocks times
        // 1,000,000 blocks is 4,096,000,000 bytes, giving "3906Mb".
        return String.valueOf((totalBlocks * blockSize - availableBlocks * blockSize) / (1024 * 1024)) + unit;
    }

    /**
     * Builds "total / free percent / free" for the data partition, e.g. 4096 MiB in total with
     * 1024 MiB available gives "4096Mb / 25% / 1024Mb"; the percentage is truncated, not rounded.
     */
    public static String determineStorageStats() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        long totalStorage = totalBlocks * blockSize;
        long freeStorage = availableBlocks * blockSize;
        String unit = "Mb";
        String totalStorageStr = String.valueOf(totalStorage / (1024 * 1024)) + unit;
        String freeStorageStr = String.valueOf(freeStorage / (1024 * 1024)) + unit;
        // If totalStorage is 0, 0.0 / 0.0 is NaN and the int cast turns it into 0%.
        String result = totalStorageStr + " / " + Integer.toString((int) ((double) freeStorage * 100.0 / (double) totalStorage)) + "% / " + freeStorageStr;

        return result;
    }

    /**
     * Reports the capacity of the data partition in whole MiB, from the same StatFs reading as the
     * other storage methods.
     */
    public static String determineTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();

        return String.valueOf(blockSize * totalBlocks / (1024 * 1024)) + "Mb";
    }

    /**
     * Counts only blocks available to the app, not root-reserved ones, truncated to whole MiB.
     */
    public static String determineFreeStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();

        return String.valueOf((availableBlocks * blockSize) / (1024 * 1024)) + "Mb";
    }

    /**
     * Thresholds are free-space percentages; with 50, 25 and 10, a partition that is 30% free
     * returns "Good".
     */
    public static String determineStoragePerformance(int excellentPercentage, int goodPercentage, int fairPercentage) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        long totalStorage = totalBlocks * blockSize;
        long freeStorage = availableBlocks * blockSize;

        // Bands are tested starting with excellentPercentage, and the first threshold met wins. The percentage
        // is compared as a double, so 24.9 is below a threshold of 25.
        double freeStoragePercent = (double) freeStorage * 100.0 / (double) totalStorage;
        if (freeStoragePercent >= excellentPercentage) {
            return "Excellent";
        } else if (freeStoragePercent >= goodPercentage) {
            return "Good";
        } else if (freeStoragePercent >= fairPercentage) {
            return "Fair";
        }
        return "Poor";
    }

    /**
     * Truncates the free-space percentage, so 24.9% returns 24, the same figure
     * determineStorageStats shows.
     */
    public static int determineStoragePercentage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        long totalStorage = totalBlocks * blockSize;
        long freeStorage = availableBlocks * blockSize;

        double freeStoragePercent = (double) freeStorage * 100.0 / (double) totalStorage;
        return (int) freeStoragePercent;
    }

    /**
     * Used memory is totalMem minus availMem, both in bytes from one getMemoryInfo snapshot,
     * truncated to whole MiB.
     */
    public static String determineUsedMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;
        long usedMemory = totalMemory - availableMemory;

        return String.valueOf(usedMemory / (1024 * 1024)) + "Mb";
    }

    /**
     * Reports availMem, the memory the system counts as available, in whole MiB.
     */
    public static String determineFreeMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemory = memoryInfo.availMem;

        return String.valueOf(availableMemory / (1024 * 1024)) + "Mb";
    }

    /**
     * Reports totalMem in whole MiB.
     */
    public static String determineTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;

        return String.valueOf(totalMemory / (1024 * 1024)) + "Mb";
    }

    /**
     * Builds total, available percentage and available memory from one snapshot; unlike
     * determineStorageStats there is no space after the last slash, e.g. "3800Mb / 40% /1520Mb".
     */
    public static String determineMemoryStats(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;
        String totalMemoryLog = String.valueOf(totalMemory / (1024 * 1024)) + "Mb";
        String availableMemoryLog = String.valueOf(availableMemory / (1024 * 1024)) + "Mb";
        String result = totalMemoryLog + " / " + Integer.toString((int) ((double) availableMemory * 100.0 / (double) totalMemory)) + "% /" + availableMemoryLog;

        return result;
    }

    /**
     * Rates the share of memory that is available, not the share used; with thresholds 40, 25 and
     * 10, availMem at 30% of totalMem returns "Good".
     */
    public static String determineMemoryPerformance(Context context, int excellentPercentage, int goodPercentage, int fairPercentage) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;
        // Bands are checked in the same order as determineStoragePerformance: excellentPercentage
        // first, and the first threshold met wins.
        double freeMemoryPercent = (double) availableMemory * 100.0 / (double) totalMemory;
        if (freeMemoryPercent >= excellentPercentage) {
            return "Excellent";
        } else if (freeMemoryPercent >= goodPercentage) {
            return "Good";
        } else if (freeMemoryPercent >= fairPercentage) {
            return "Fair";
        }
        return "Poor";
    }

    /**
     * Truncates the available-memory percentage toward zero, so 39.8% returns 39.
     */
    public static int determineMemoryPercentage(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;

        double freeMemoryPercent = (double) availableMemory * 100.0 / (double) totalMemory;

        return (int) freeMemoryPercent;
    }

    public static String determineManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Any exception, including from a null WifiManager or WifiInfo, returns ""; otherwise the
     * BSSID is passed through as the platform reports it.
     */
    public static String determineBssid(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            WifiManager manager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            return info.getBSSID();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String determineAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String determineBuildNumber() {
        return Build.DISPLAY;
    }

    public static String determineDevice() {
        return Build.DEVICE;
    }

    /**
     * Unlike determineBssid there is no catch, so a failure reaches the caller; the value is the
     * current connection's RSSI in dBm.
     */
    public static int determineRssi(Context context) {
        Context applicationContext = context.getApplicationContext();
        WifiManager manager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getRssi();
    }

    /**
     * Statuses other than the four handled, such as BATTERY_STATUS_UNKNOWN, and any exception keep
     * the default text.
     */
    public static String determineBatteryChargeStatus(Context context) {
        String result = "Battery charge state unknown";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                result = "Battery charging";
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                result = "Battery discharging";
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                result = "Battery not charging";
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                result = "Battery full";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Divides level by scale and truncates toward zero, e.g. level 57 of scale 100 gives "57%" and
     * level 199 of scale 200 gives "99%"; a read that throws keeps "<unknown>".
     */
    public static String determineBatteryLevel(Context context) {
        String batteryLevel = "<unknown>";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float percentLeft = (float) level / (float) scale * 100;
            batteryLevel = Integer.toString((int) percentLeft) + "%";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batteryLevel;
    }

    /**
     * Uses the same calculation as determineBatteryLevel but returns an int, with 0 when the read
     * throws.
     */
    public static int determineBatteryPercentageNumber(Context context) {
        int percentage = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float percentLeft = (float) level / (float) scale * 100;
            percentage = (int) percentLeft;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return percentage;
    }

    /**
     * Only USB or AC power counts as "In cradle"; wireless charging, running on battery and a
     * missing extra all give "Not in cradle", and only an exception keeps "<unknown>".
     */
    public static String determineCradleStatus(Context context) {
        String cradleStatus = "<unknown>";
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isAcCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            if (isUsbCharge || isAcCharge) {
                cradleStatus = "In cradle";
            } else {
                cradleStatus = "Not in cradle";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cradleStatus;
    }

    /**
     * The version is a constant in code, not read from the installed package.
     */
    public static String getAppVersion() {
        return "3.0.36";
    }

    /**
     * Rounds the battery percentage down to a quarter step: only exactly 100 gives 100, so 99.5
     * gives 75 and 60 gives 50, while anything under 25, or a failed read, gives 0.
     */
    public static int determineBatteryLevelToTheNearestQuarter(Context context) {
        int percentage = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float percentLeft = (float) level / (float) scale * 100;
            if (percentLeft == 100) {
                percentage = 100;
            } else if (percentLeft >= 75) {
                percentage = 75;
            } else if (percentLeft >= 50) {
                percentage = 50;
            } else if (percentLeft >= 25) {
                percentage = 25;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return percentage;
    }

    /**
     * The SSID is read only when the supplicant state is COMPLETED; during association or when
     * disconnected "<not connected>" is returned.
     */
    public static String determineNetwork(Context context) {
        Context applicationContext = context.getApplicationContext();
        WifiManager manager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        String ssid = "<not connected>";
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            ssid = wifiInfo.getSSID();
        }

        // getSSID wraps a UTF-8 SSID in double quotes, which are stripped here; every quote
        // character is removed, including any inside the name.
        return ssid.replace("\"", "");
    }

    public static String determineWifiSignal(Context context, int level) {
        Context applicationContext = context.getApplicationContext();
        WifiManager manager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        int RSSI = wifiInfo.getRssi();
        // calculateSignalLevel maps the RSSI onto 0 to level-1, so with level 5 the results 1 to 4
        // become "Weak" to "Excellent" and 0 stays "<no signal>"; with level above 5, results of 5
        // and up also fall to "<no signal>".
        int result = WifiManager.calculateSignalLevel(RSSI, level);
        String signal = "<no signal>";
        switch (result) {
            case 1:
                signal = "Weak";
                break;
            case 2:
                signal = "Fair";
                break;
            case 3:
                signal = "Good";
                break;
            case 4:
                signal = "Excellent";
                break;
        }
        return signal;
    }

    /**
     * With a null name the first interface in enumeration order is used; otherwise the first whose
     * name matches ignoring case. The first interface reached with no hardware address returns ""
     * at once instead of trying later ones, and no match at all also gives "".
     */
    public static String determineWifiMac(String intf) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intff : interfaces) {
                if (intf != null) {
                    if (!intff.getName().equalsIgnoreCase(intf)) continue;
                }


                byte[] mac = intff.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first non-loopback address of the requested family in interface and address
     * enumeration order; a textual address with no ':' counts as IPv4.
     */
    public static String determineIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // An exception while enumerating interfaces falls through to "", the same result as
            // finding no matching address.
            ignored.printStackTrace();
        }
        return "";
    }
}
