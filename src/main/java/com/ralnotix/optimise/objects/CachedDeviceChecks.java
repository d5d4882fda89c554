package com.ralnotix.optimise.objects;

import java.util.ArrayList;

/**
 * The lines of the last device checks run, which DeviceChecksActivity replays instead of running
 * the checks again while useCached is true. Each check adds its name followed by the code it sent
 * ("wifi4", "mobile6", "battery8", "memory13"), and the run ends with the whole "Last sync ..."
 * line.
 */
public class CachedDeviceChecks {
    /**
     * Set by the detail screens' Back just before they reopen DeviceChecksActivity, and cleared
     * again when that screen pauses.
     */
    public static boolean useCached = false;

    /**
     * Replaced by a new empty list at the start of every run from the screen.
     */
    public static ArrayList<String> cachedDeviceChecks = new ArrayList<String>();
}
