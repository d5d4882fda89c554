package com.ralnotix.optimise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.ralnotix.optimise.activities.DeviceChecksActivity;
import com.ralnotix.optimise.activities.LauncherActivity;
import com.ralnotix.optimise.activities.MainActivity;
import com.ralnotix.optimise.activities.PermissionsActivity;
import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.CachedDeviceChecks;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.objects.HeadlessActiveTests;
import com.ralnotix.optimise.objects.MobileDbm;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.RestBackEnd;

/**
 * Plays the part of Android and of the people around the app while it runs under Robolectric: the
 * back end's administrator (one customer's setup row in the stand-in back end), the device's
 * administrator (permissions, exemptions, config.xml, battery and Wi-Fi figures) and the system
 * (starting the activities and services the app asks for, firing alarms as they fall due, closing
 * finished screens). Shared by the start example {@link StartApp} and the tests.
 */
public class Host implements AutoCloseable {
    /** The port of R.string.rest_url. */
    public static final int PORT = 8089;
    public static final long CUSTOMER_ID = 4242;

    public final Application app = RuntimeEnvironment.getApplication();
    public final RestBackEnd backEnd = new RestBackEnd(PORT, ApplicationConstants.CASPIO_ID, ApplicationConstants.CASPIO_SECRET);
    /** Simple names of the screens shown, in order. */
    public final List<String> screens = new ArrayList<>();
    /** Screens of other apps (such as settings pages) that the app asked for, in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    /** Where each screen shown is saved as a PNG; null saves none. */
    public File screenshotFolder;

    private final LinkedList<Screen> stack = new LinkedList<>();
    private final TimeZone zone = TimeZone.getDefault();
    private SignalStrength signal;
    private static boolean affinityFinished;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode = -1;
        boolean started;
        boolean resumed;
        boolean stopped;
    }

    /** Marks a finishAffinity() call, which closes every screen of the task. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished = true;
        }
    }

    public Host() {
        // background work of AsyncTasks runs at once where it is started; results come through
        // the main looper as usual
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        affinityFinished = false;
        // each test is a new process of the app: its static state starts as the class gives it
        OptimiseSetup.optimiseSetup = null;
        DeviceDetails.deviceDetails = null;
        Foreground.foreground = new Foreground("");
        MobileDbm.mobileDbm = new MobileDbm(-999);
        CachedDeviceChecks.useCached = false;
        CachedDeviceChecks.cachedDeviceChecks = new ArrayList<>();
        HeadlessActiveTests.headlessActiveTests = new HeadlessActiveTests(0);
        LauncherActivity.handler = null;
        DeviceChecksActivity.handler = null;
        // a new process also starts without the enqueuers of JobIntentService (each holds the
        // JobScheduler of the process that made it) and without CustomAlarmManager's alarms
        clearStatic(JobIntentService.class, "sClassWorkEnqueuer");
        clearStatic(CustomAlarmManager.class, "pendingIntents");
        // a device without managed configuration answers an empty bundle
        shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(new Bundle());
        backEnd.start();
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        backEnd.stop();
        TimeZone.setDefault(zone);
    }

    // ------------------------------------------------------------------ the people around the app

    /**
     * Gives the back end one setup row for the customer, as its administrator would: every check
     * on, auto-run every 60 minutes without blackout, no login. Pairs of field name and value
     * replace defaults, e.g. {@code "LoginRequiredFlag", 1}.
     */
    public void addSetup(Object... overrides) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("CustomerId", CUSTOMER_ID);
        row.put("RunBatteryFlag", 1);
        row.put("MinBatteryPercentage", 20);
        row.put("MidBatteryPercentage", 50);
        row.put("MaxBatteryPercentage", 75);
        row.put("RunMemoryFlag", 1);
        row.put("MinStoragePercentage", 10);
        row.put("MidStoragePercentage", 25);
        row.put("MaxStoragePercentage", 50);
        row.put("MinRamPercentage", 10);
        row.put("MidRamPercentage", 25);
        row.put("MaxRamPercentage", 50);
        row.put("RunWifiFlag", 1);
        row.put("MinWifiSignal", -85);
        row.put("MidWifiSignal", -70);
        row.put("MaxWifiSignal", -55);
        row.put("RunMobileFlag", 1);
        row.put("MinMobileSignal", -110);
        row.put("MidMobileSignal", -95);
        row.put("MaxMobileSignal", -80);
        row.put("RunBluetoothFlag", 0);
        row.put("RunCommunicationsFlag", 1);
        row.put("ConnectionTestServer", "localhost");
        row.put("AutoRunTestsFlag", 1);
        row.put("AutoRunTestsDays", "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday");
        row.put("AutoRunTestsTime", "09:00");
        row.put("AutoRunTestsInterval", "60");
        row.put("AutoRunTestsBlackout", "");
        row.put("LoginRequiredFlag", 0);
        row.put("LoginPassword", "letmein");
        row.put("ShowBatteryStatusFlag", 1);
        row.put("HideWhenOnChargeFlag", 0);
        row.put("PermanentlyDisplayAfterNumberOfMinutes", 5);
        row.put("EnableLogoFlag", 1);
        row.put("LogoFileLocation", "");
        row.put("LogoFileName", "");
        row.put("EnableAboutPageFlag", 1);
        row.put("AboutText", "Device health checks for this fleet.");
        row.put("RunWifiPingTestFlag", 1);
        row.put("WifiPingInterval", 15);
        row.put("WifiPingServer", "localhost");
        row.put("RunForegroundAppsTest", 1);
        for (int i = 0; i < overrides.length; i += 2) {
            row.put((String) overrides[i], overrides[i + 1]);
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> field : row.entrySet()) {
            if (json.length() > 1) json.append(',');
            Object value = field.getValue();
            json.append('"').append(field.getKey()).append("\":")
                    .append(value instanceof String ? "\"" + value + "\"" : value);
        }
        backEnd.addRow("OptimiseSetup", json.append('}').toString());
    }

    /**
     * Gives the back end the customer's setup row (see addSetup) and stores it in the app as the
     * app stores the back end's reply when it loads its setup, replacing the stored setup.
     */
    public void storeSetup(Object... overrides) {
        addSetup(overrides);
        List<String> rows = backEnd.rows("OptimiseSetup");
        CustomString.parseJsonResultStringIntoObjectArrayList(app, 2, "{\"Result\":[" + rows.get(rows.size() - 1) + "]}");
    }

    /**
     * Sets the device up as its administrator would for enrolment: permissions, battery
     * optimisation exemption and usage access granted; battery at 80 %; Wi-Fi connected.
     */
    public void setUpDevice() {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        battery(80, 0);
        wifi(-60);
        mobileSignal(-85);
        memory(60, 55);
    }

    /** The mobile signal that the telephony service reports to its listeners, in dBm (LTE). */
    public void mobileSignal(int dbm) {
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build();
        signal = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(lte)).build();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(signal);
    }

    /** Free internal storage and free RAM, in percent. */
    public void memory(int storageFree, int ramFree) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, storageFree * 10, storageFree * 10);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        info.availMem = info.totalMem * ramFree / 100;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** The battery's level in percent and its plug (0 unplugged, else a BatteryManager.BATTERY_PLUGGED_ value). */
    public void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
    }

    /** Wi-Fi connected at the given signal. */
    public void wifi(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office");
        shadowOf(info).setBSSID("02:00:00:00:01:00");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(WifiManager.class)).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Stores the customer ID in the app, as enrolment does. */
    public void storeCustomer() {
        DeviceDetails.insertObject(app, "", CUSTOMER_ID, "", "", "", "", "", "", "", "");
    }

    /**
     * The device's wall clock: makes the local time hour:minute now and moves it on with the app's
     * clock. CustomString reads the local time through new Date(), the real clock, so the default
     * time zone's offset grows as the app's clock advances. Gives today's English day name there.
     */
    public String wallClock(int hour, int minute) {
        long now = Instant.now().toEpochMilli();
        long offset = Math.floorMod(hour * 60 + minute - now / 60_000 % 1440, 1440) * 60_000L;
        long start = SystemClock.elapsedRealtime();
        TimeZone.setDefault(new SimpleTimeZone(0, "App") {
            @Override public int getRawOffset() { return (int) (offset + SystemClock.elapsedRealtime() - start); }
            @Override public int getOffset(long date) { return getRawOffset(); }
        });
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(now));
    }

    /** Puts a config.xml for the customer where PermissionsActivity looks for one. */
    public void writeConfig(long customerId) throws Exception {
        File file = new File(ApplicationConstants.CONFIG_FILE_PATH);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<Config><CustomerId>" + customerId + "</CustomerId>"
                + "<CaspioTokenEndpoint>/oauth/token</CaspioTokenEndpoint><CaspioResourceEndpoint>/rest/v1</CaspioResourceEndpoint>"
                + "<CaspioGrantType>client_credentials</CaspioGrantType><CaspioClientId></CaspioClientId><CaspioClientSecret></CaspioClientSecret>"
                + "<UserId>U-7</UserId><ModelId>M-1</ModelId><DeviceId>D-3</DeviceId><CountryId>GB</CountryId>"
                + "<RegionId>North</RegionId><SiteId>Leeds</SiteId></Config>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The app's start on a provisioned device, as StartApp runs it: the customer's setup (see
     * addSetup) in the back end, the device set up with a config.xml, PermissionsActivity launched
     * and the app run until the main menu shows.
     */
    public MainActivity startToMainMenu(Object... setup) throws Exception {
        addSetup(setup);
        setUpDevice();
        writeConfig(CUSTOMER_ID);
        launch(PermissionsActivity.class, null);
        return runUntil(MainActivity.class, 60_000);
    }

    // ------------------------------------------------------------------ the system

    /** Opens a screen as the launcher or another app would, and runs what is due. */
    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        Activity launched = open((intent == null ? new Intent() : intent).setClass(app, screen), null, -1);
        settle();
        return screen.cast(launched);
    }

    /** The text of a screen's TextView (or Button, EditText). */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen in front, or null once every screen has closed. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.getFirst().controller.get();
    }

    /** Presses Back on the screen in front. */
    public void back() {
        front().onBackPressed();
        settle();
    }

    /**
     * Lets the app run until the given screen is in front, moving the clock on as alarms and
     * delayed work fall due, for at most budgetMs of the app's time.
     */
    public <T extends Activity> T runUntil(Class<T> screen, long budgetMs) {
        long end = SystemClock.elapsedRealtime() + budgetMs;
        while (true) {
            settle();
            if (screen.isInstance(front())) return screen.cast(front());
            if (SystemClock.elapsedRealtime() >= end) {
                throw new AssertionError("no " + screen.getSimpleName() + " within " + budgetMs + " ms; screens " + screens);
            }
            advance(Math.min(500, end - SystemClock.elapsedRealtime()));
        }
    }

    /** Moves the app's clock on, running what falls due on the way. */
    public void advance(long millis) {
        long end = SystemClock.elapsedRealtime() + millis;
        while (SystemClock.elapsedRealtime() < end) {
            long step = Math.min(end - SystemClock.elapsedRealtime(), 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    /** Runs everything due now: main-thread work, started screens and services, due alarms, jobs, closed screens. */
    public void settle() {
        boolean busy = true;
        for (int round = 0; busy; round++) {
            if (round == 1000) throw new AssertionError("the app keeps starting work without its clock moving: " + screens);
            shadowOf(Looper.getMainLooper()).idle();
            busy = closeFinished();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    otherApps.add(intent);   // a settings page or another app's screen: not this app's
                    continue;
                }
                Screen caller = stack.isEmpty() ? null : stack.getFirst();
                int requestCode = -1;
                if (caller != null) {
                    ShadowActivity.IntentForResult forResult = shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(intent)) requestCode = forResult.requestCode;
                }
                open(intent, caller, requestCode);
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                runService(intent);
                busy = true;
            }
            JobScheduler jobs = app.getSystemService(JobScheduler.class);
            for (JobInfo job : jobs.getAllPendingJobs()) {
                jobs.cancel(job.getId());
                runService(new Intent().setComponent(job.getService()));
                busy = true;
            }
            busy |= fireDueAlarms();
        }
    }

    /** The scheduled alarms that start the given service. */
    public List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> service) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    private boolean fireDueAlarms() {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean elapsed = alarm.type == AlarmManager.ELAPSED_REALTIME || alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP;
            long now = elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
            if (alarm.triggerAtTime > now || alarm.operation == null) continue;
            alarmManager.cancel(alarm.operation);
            if (alarm.interval > 0) {
                alarmManager.setRepeating(alarm.type, alarm.triggerAtTime + alarm.interval, alarm.interval, alarm.operation);
            }
            try {
                alarm.operation.send();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return true;
        }
        return false;
    }

    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            android.app.Service service = Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().get();
            Method work = IntentService.class.isAssignableFrom(type)
                    ? IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class)
                    : JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(service, intent);
            service.onDestroy();
        } catch (Exception e) {
            throw new AssertionError("service " + intent.getComponent(), e);
        }
    }

    private Activity open(Intent intent, Screen caller, int requestCode) {
        Screen below = stack.isEmpty() ? null : stack.getFirst();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen screen = new Screen();
        screen.caller = caller;
        screen.requestCode = requestCode;
        try {
            screen.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        stack.addFirst(screen);
        screen.controller.create();
        // as on a device, a listener that a screen registers for signal strengths hears the current one at once
        if (signal != null) shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(signal);
        if (screen.controller.get().isFinishing()) return screen.controller.get();   // a screen without display
        screen.controller.start().postCreate(null).resume().visible();
        screen.started = true;
        screen.resumed = true;
        shown(screen.controller.get());
        if (below != null && !screen.controller.get().getWindow().isFloating()) {
            below.controller.stop();
            below.stopped = true;
        }
        return screen.controller.get();
    }

    /** Closes finished screens (all of them after finishAffinity) and brings back the one below. */
    private boolean closeFinished() {
        boolean closed = false;
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            if (!affinityFinished && !activity.isFinishing()) continue;
            if (screen.resumed) screen.controller.pause();
            if (screen.started && !screen.stopped) screen.controller.stop();
            screen.controller.destroy();
            stack.remove(screen);
            closed = true;
            if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(screen.caller.controller.get()).receiveResult(activity.getIntent(), result.getResultCode(), result.getResultIntent());
            }
        }
        affinityFinished = false;
        // a screen that finished after starting another leaves the one below paused until that one closes
        if (closed && !stack.isEmpty() && !stack.getFirst().resumed && shadowOf(app).peekNextStartedActivity() == null) {
            Screen top = stack.getFirst();
            if (top.stopped) top.controller.restart();
            top.controller.resume();
            top.resumed = true;
            top.stopped = false;
        }
        return closed;
    }

    private void shown(Activity activity) {
        String name = activity.getClass().getSimpleName();
        screens.add(name);
        if (screenshotFolder == null) return;
        System.out.println("screen: " + name);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screenshotFolder.mkdirs();
        File file = new File(screenshotFolder, String.format("%02d-%s.png", screens.size(), name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
