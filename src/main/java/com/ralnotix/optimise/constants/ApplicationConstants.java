/*
 * Holds app-wide values: external storage paths for the config and reboot flag files, the app
 * database path, the client-credentials values Authenticate sends, retry counts and sleep
 * durations for connection attempts, a ping interval and permission name strings.
 */
package com.ralnotix.optimise.constants;

public class ApplicationConstants {
    public static final int POST_TO_OPTIMISE_RESULTS_SLEEP_DURATION = 2000;

    /**
     * These forward references to the private names compile because those are constant variables
     * inlined at compile time; the storage directory is read once, when the class initializes.
     */
    public static final String CONFIG_FOLDER_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + ApplicationConstants.CONFIG_FOLDER_NAME;
    public static final String CONFIG_FILE_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + ApplicationConstants.CONFIG_FOLDER_NAME + "/" + ApplicationConstants.CONFIG_FILE_NAME;
    public static final String REBOOT_FILE_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + ApplicationConstants.REBOOT_FOLDER_NAME + "/" + ApplicationConstants.REBOOT_FILE_NAME;
    private static final String CONFIG_FOLDER_NAME = "Optimise";
    private static final String CONFIG_FILE_NAME = "config.xml";
    private static final String REBOOT_FOLDER_NAME = "Optimise";
    private static final String REBOOT_FILE_NAME = "reboot.flg";

    public static final String DATABASE_FILE_PATH = "/data/user/0/com.ralnotix.optimise/databases/com.ralnotix.optimise";

    /**
     * Authenticate sends these as grant_type, client_id and client_secret in its token request.
     */
    public static final String CASPIO_GRANT_TYPE = "client_credentials";
    public static final String CASPIO_ID = "YOUR_CLIENT_ID";
    public static final String CASPIO_SECRET = "YOUR_CLIENT_SECRET";

    public static final int WIFI_CONNECTION_MAX_ATTEMPTS = 3;
    public static final int WIFI_CONNECTION_SLEEP_DURATION = 5000;
    public static final int MOBILE_CONNECTION_MAX_ATTEMPTS = 3;
    public static final int MOBILE_CONNECTION_SLEEP_DURATION = 5000;

    public static final long PING_TESTS_DEFAULT_INTERVAL = 60000;

    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final String ACCESS_FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
}
