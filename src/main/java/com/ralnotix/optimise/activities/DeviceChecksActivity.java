/*
 * Shows the outcome of a device health check for Wi-Fi, mobile, battery and memory, plus an
 * overall health score coloured by its pass or fail result. Nearly all screen changes go through a
 * public static Handler, which maps integer codes 0 to 15 to actions: lock or unlock the screen,
 * set a per-check icon, schedule DeviceChecksService, or stamp the sync time. On creation, the
 * activity either replays cached result lines through those same codes in a background task, or
 * locks the screen and asks for a fresh run with code 14. The overflowOptionsEnabled flag, set
 * only by enableUi and disableUi, gates every way of leaving the screen. The onResume and onPause
 * methods share a LeftAppService alarm and the Foreground marker.
 */
package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.CachedDeviceChecks;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.objects.HealthScore;
import com.ralnotix.optimise.services.DeviceChecksService;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomAlarmManager;
import com.ralnotix.optimise.utils.CustomString;

import java.util.Locale;

/**
 * Views and intents are looked up or built once in onCreate and held for the activity's life; the
 * handler and the cached-data task both call back into this instance's private UI methods.
 */
public class DeviceChecksActivity extends Activity {

    /*Intents*/
    private Intent mobileActivity;
    /**
     * The click listeners read these intents only when a click happens, so building them after the
     * listeners are registered in onCreate is harmless.
     */
    private Intent wifiActivity;
    private Intent batteryActivity;
    private Intent memoryActivity;
    /**
     * Points back at this same class; the overflow "run health check" item uses it to start a new
     * instance that repeats the checks from the start.
     */
    private Intent deviceChecksActivity;
    private Intent mainActivity;

    /*Extended action bar*/
    private View extendedActionBarView;
    private TextView healthScoreValueTextView;
    private TextView healthScoreResultTextView;

    /*Overflow*/
    private ImageView overflowImageView;
    /**
     * False while checks are running (set by disableUi), true once results are shown (set by
     * enableUi); detail screens, the overflow run item and the back button all check it.
     */
    private boolean overflowOptionsEnabled = false;

    /**
     * Visible while checks run, hidden by enableUi.
     */
    private ProgressBar pb;

    /**
     * Public and static so that code outside the activity can post result codes; it is reassigned
     * in every onCreate, so it always refers to the most recently created instance.
     */
    public static Handler handler;

    /*UI elements*/
    private ImageView wifiImageView;
    private TextView wifiTextView;
    private ImageView mobileImageView;
    private TextView mobileTextView;
    private ImageView batteryImageView;
    private TextView batteryTextView;
    private ImageView memoryImageView;
    private TextView memoryTextView;
    private TextView timestampTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_checks);

        this.extendedActionBarView = findViewById(R.id.view1);

        this.healthScoreValueTextView = findViewById(R.id.textViewHealthValue);
        // The format call builds the asset path "fonts/helveticalt.ttf"; Locale.UK only fixes the
        // formatting rules and changes nothing for a plain %s.
        final Typeface typeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), String.format(Locale.UK, "fonts/%s", "helveticalt.ttf"));
        this.healthScoreValueTextView.setTypeface(typeFace);

        this.healthScoreResultTextView = findViewById(R.id.textViewHealthResult);

        this.timestampTextView = findViewById(R.id.textView2);

        this.wifiImageView = findViewById(R.id.imageWifi);
        this.mobileImageView = findViewById(R.id.imageMobile);
        this.batteryImageView = findViewById(R.id.imageBattery);
        this.memoryImageView = findViewById(R.id.imageMemory);

        this.wifiTextView = findViewById(R.id.textViewWifi);
        // When the config flag is not 1, a toast shows whatever the check state; when it is 1, the
        // detail screen opens only after results are shown, and otherwise the click does nothing.
        // disableUi also disables this view while checks run.
        this.wifiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptimiseSetup.optimiseSetup.getRunWifiFlag() == 1) {
                    if (overflowOptionsEnabled) {
                        startActivity(wifiActivity);
                    }
                } else {
                    Toast.makeText(DeviceChecksActivity.this, "Not enabled\nin config", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.mobileTextView = findViewById(R.id.textViewMobile);
            // Same gating as the Wi-Fi row, using the mobile config flag and MobileActivity.
            this.mobileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OptimiseSetup.optimiseSetup.getRunMobileFlag() == 1) {
                        if (overflowOptionsEnabled) {
                            startActivity(mobileActivity);
                        }
                    } else {
                        Toast.makeText(DeviceChecksActivity.this, "Not enabled\nin config", Toast.LENGTH_SHORT).show();
                    }
                }
        });

        this.batteryTextView = findViewById(R.id.textViewBattery);
            // Same gating as the Wi-Fi row, using the battery config flag and BatteryActivity.
            this.batteryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OptimiseSetup.optimiseSetup.getRunBatteryFlag() == 1) {
                        if (overflowOptionsEnabled) {
                            startActivity(batteryActivity);
                        }
                    } else {
                        Toast.makeText(DeviceChecksActivity.this, "Not enabled\nin config", Toast.LENGTH_SHORT).show();
                    }
                }
        });

        this.memoryTextView = findViewById(R.id.textViewMemory);
            // Same gating as the Wi-Fi row, using the memory config flag and MemoryActivity.
            this.memoryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OptimiseSetup.optimiseSetup.getRunMemoryFlag() == 1) {
                        if (overflowOptionsEnabled) {
                            startActivity(memoryActivity);
                        }
                    } else {
                        Toast.makeText(DeviceChecksActivity.this, "Not enabled\nin config", Toast.LENGTH_SHORT).show();
                    }
                }
        });

        this.pb = findViewById(R.id.pb);

        this.overflowImageView = findViewById(R.id.overflow);
        this.overflowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = DeviceChecksActivity.this.findViewById(R.id.overflow);
                // The popup is anchored to the overflow icon and is inflated again on every tap,
                // so its enabled state always matches the current flag.
                PopupMenu menu = new PopupMenu(DeviceChecksActivity.this.getApplicationContext(), view);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.overflow_list_device_checks, menu.getMenu());

                // Rerunning checks is offered only once the current run has finished.
                if (overflowOptionsEnabled) {
                    menu.getMenu().findItem(R.id.runHealthCheck).setEnabled(true);
                } else {
                    menu.getMenu().findItem(R.id.runHealthCheck).setEnabled(false);
                }

                menu.show();
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.runHealthCheck) {
                            // Android pauses this instance before it creates the new one, and
                            // onPause clears CachedDeviceChecks.useCached, so the new instance
                            // takes the fresh-check path; finish removes this instance from the
                            // back stack.
                            startActivity(deviceChecksActivity);
                            finish();
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });
            }
        });

        //Intents
        this.wifiActivity = new Intent(this, WifiActivity.class);
        this.mobileActivity = new Intent(this, MobileActivity.class);
        this.batteryActivity = new Intent(this, BatteryActivity.class);
        this.memoryActivity = new Intent(this, MemoryActivity.class);
        this.deviceChecksActivity = new Intent(this, DeviceChecksActivity.class);
        this.mainActivity = new Intent(this, MainActivity.class);

        // A Handler built with no Looper binds to the thread that creates it, the main thread
        // here, so codes posted from the background task still update views on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 lock and unlock the screen; 2 to 13 come in low, medium and
                    // high triples for Wi-Fi, mobile, battery and memory in that order.
                    case 0:
                        disableUi();
                        break;
                    case 1:
                        enableUi();
                        break;
                    case 2:
                        wifiUiLow();
                        break;
                    case 3:
                        wifiUiMed();
                        break;
                    case 4:
                        wifiUiHigh();
                        break;
                    case 5:
                        mobileUiLow();
                        break;
                    case 6:
                        mobileUiMed();
                        break;
                    case 7:
                        mobileUiHigh();
                        break;
                    case 8:
                        batteryUiLow();
                        break;
                    case 9:
                        batteryUiMed();
                        break;
                    case 10:
                        batteryUiHigh();
                        break;
                    case 11:
                        memoryUiLow();
                        break;
                    case 12:
                        memoryUiMed();
                        break;
                    case 13:
                        memoryUiHigh();
                        break;
                    case 14:
                        // Code 14 schedules DeviceChecksService through CustomAlarmManager as a
                        // single-instance job under the device-checks id, passing 100L.
                        new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), DeviceChecksService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.DEVICE_CHECKS_SERVICE, 100L);
                        break;
                    case 15:
                        // Code 15 writes the current time, in the format CustomString produces, as
                        // the last sync stamp.
                        DeviceChecksActivity.this.timestampTextView.setText("Last sync " + CustomString.getUserFriendlyTimeStamp());
                        break;
                }
            }
        };

        // The cached path leaves the progress bar and blank state as the layout defines them and
        // unlocks the screen in onPostExecute; the fresh path blanks everything first and then
        // queues code 14, so the service is requested only after onCreate returns.
        if (CachedDeviceChecks.useCached) {
            new UpdateWithCachedData().execute();
        } else {
            disableUi();
            handler.sendEmptyMessage(14);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The PendingIntent is built exactly as in onPause (same component, request code 0), so
        // cancel matches the alarm set there.
        final AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        final Intent leftAppIntent = new Intent(getApplicationContext(), LeftAppService.class);
        final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppIntent, 0);
        // Returning within three seconds of leaving stops LeftAppService from firing.
        alarmManager.cancel(pendingIntent); //remove left app service alarm

        // Records this screen as the one in the foreground; onPause resets it to an empty name.
        Foreground.foreground = new Foreground("deviceChecksActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Foreground.foreground = new Foreground("");

        // Any later creation of this activity runs fresh checks unless other code sets the flag
        // again first.
        CachedDeviceChecks.useCached = false;

        final AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        final Intent leftAppIntent = new Intent(getApplicationContext(), LeftAppService.class);
        final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppIntent, 0);
        alarmManager.cancel(pendingIntent); //remove existing left app service alarm
        // Example: leaving at elapsed time 50,000 ms sets the alarm for 53,000 ms; WAKEUP wakes
        // the device to deliver it, and onResume cancels it if the user is back before then.
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, pendingIntent); //set a new alarm to go off in 3 seconds
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while checks run; once finished it starts MainActivity rather than
        // finishing this activity.
        if (this.overflowOptionsEnabled) {
            startActivity(this.mainActivity);
        }
    }

    /**
     * Resets the screen to its running state: spinner shown, score cleared, header white, every
     * icon blank and every row disabled.
     */
    private void disableUi() {
        this.pb.setVisibility(View.VISIBLE);
        this.healthScoreValueTextView.setText("");
        this.healthScoreResultTextView.setText("");
        this.extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.white));
        this.overflowOptionsEnabled = false;

        this.wifiImageView.setImageResource(R.drawable.test_blank);
        this.mobileImageView.setImageResource(R.drawable.test_blank);
        this.batteryImageView.setImageResource(R.drawable.test_blank);
        this.memoryImageView.setImageResource(R.drawable.test_blank);

        this.wifiTextView.setEnabled(false);
        this.mobileTextView.setEnabled(false);
        this.batteryTextView.setEnabled(false);
        this.memoryTextView.setEnabled(false);
    }

    /**
     * Hides the spinner and shows the score. The score is computed three times here, so the number
     * and result text come from separate calls.
     */
    private void enableUi() {
        this.pb.setVisibility(View.INVISIBLE);
        // intValue drops any fractional part, so a score of 87.9 would show as 87.
        this.healthScoreValueTextView.setText(Integer.toString(HealthScore.healthScore.workOutHealthScore().intValue()));
        this.healthScoreResultTextView.setText(HealthScore.determineResult(HealthScore.healthScore.workOutHealthScore()));
        // Only "Passed" and "Failed" recolour the header; any other result leaves its current
        // colour, which is white after disableUi or the layout's colour on the cached path.
        switch (HealthScore.determineResult(HealthScore.healthScore.workOutHealthScore())) {
            case "Passed":
                this.extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                break;
            case "Failed":
                this.extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
                break;
        }
        this.overflowOptionsEnabled = true;

        this.wifiTextView.setEnabled(true);
        this.mobileTextView.setEnabled(true);
        this.batteryTextView.setEnabled(true);
        this.memoryTextView.setEnabled(true);
    }

    /**
     * Each check has low, medium and high setters that show a cross, an amber tick or a green tick
     * on that check's icon.
     */
    private void wifiUiLow() {
        this.wifiImageView.setImageResource(R.drawable.cross);
    }

    private void wifiUiMed() {
        this.wifiImageView.setImageResource(R.drawable.amber_tick);
    }

    private void wifiUiHigh() {
        this.wifiImageView.setImageResource(R.drawable.green_tick);
    }

    private void mobileUiLow() {
        this.mobileImageView.setImageResource(R.drawable.cross);
    }

    private void mobileUiMed() {
        this.mobileImageView.setImageResource(R.drawable.amber_tick);
    }

    private void mobileUiHigh() {
        this.mobileImageView.setImageResource(R.drawable.green_tick);
    }

    private void batteryUiLow() {
        this.batteryImageView.setImageResource(R.drawable.cross);
    }

    private void batteryUiMed() {
        this.batteryImageView.setImageResource(R.drawable.amber_tick);
    }

    private void batteryUiHigh() {
        this.batteryImageView.setImageResource(R.drawable.green_tick);
    }

    private void memoryUiLow() {
        this.memoryImageView.setImageResource(R.drawable.cross);
    }

    private void memoryUiMed() {
        this.memoryImageView.setImageResource(R.drawable.amber_tick);
    }

    private void memoryUiHigh() {
        this.memoryImageView.setImageResource(R.drawable.green_tick);
    }

    /**
     * Sets the header height to a quarter of the screen and the score text to half of that. For
     * example, a screen 1920 px high gives a 480 px header and 240 px text.
     */
    private void setCustomActionBarSizeToQuarterOfScreen() {
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float screenHeightInPixels = outMetrics.heightPixels;
        // The cast truncates, so a 1921 px screen still gives 480 px.
        final int customActionBarHeightInPixels = (int) (screenHeightInPixels / 4);
        final int textSize = customActionBarHeightInPixels / 2;

        // The WRAP_CONTENT values are replaced just below by the fixed height and a full width.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = customActionBarHeightInPixels;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, 0, 0, 0);
        this.extendedActionBarView.setLayoutParams(layoutParams);

        this.healthScoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Replays cached result lines on a background thread by posting the matching handler codes,
     * and returns the stored sync line, which onPostExecute shows before unlocking the screen.
     */
    private class UpdateWithCachedData extends AsyncTask<String, Void, String> {
        //overridden methods
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            String stringDate = "";
            try {
                if (CachedDeviceChecks.cachedDeviceChecks != null) {
                    // Each line is matched on substrings: first a category word, then the first
                    // code digit found in the order listed, so the first matching test wins. For
                    // example, a line holding "memory" and "12" posts 12 and shows an amber tick.
                    for (String cachedLine : CachedDeviceChecks.cachedDeviceChecks) {
                        //wifi
                        if (cachedLine.contains("wifi")) {
                            if (cachedLine.contains("2")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(2);
                            } else if (cachedLine.contains("3")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(3);
                            } else if (cachedLine.contains("4")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(4);
                            }
                            //mobile
                        } else if (cachedLine.contains("mobile")) {
                            if (cachedLine.contains("5")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(5);
                            } else if (cachedLine.contains("6")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(6);
                            } else if (cachedLine.contains("7")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(7);
                            }
                            //battery
                        } else if (cachedLine.contains("battery")) {
                            if (cachedLine.contains("8")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(8);
                            } else if (cachedLine.contains("9")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(9);
                            } else if (cachedLine.contains("10")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(10);
                            }
                            //memory
                        } else if (cachedLine.contains("memory")) {
                            if (cachedLine.contains("11")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(11);
                            } else if (cachedLine.contains("12")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(12);
                            } else if (cachedLine.contains("13")) {
                                DeviceChecksActivity.handler.sendEmptyMessage(13);
                            }
                            //timestamp
                        } else if (cachedLine.contains("Last sync")) {
                            stringDate = cachedLine;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringDate;
        }

        @Override
        public void onPostExecute(String result) {
            // This runs on the main thread after every code posted in doInBackground is already
            // queued ahead of it, so the icons are set before or together with the unlock.
            DeviceChecksActivity.this.timestampTextView.setText(result);
            enableUi();
        }
    }
}
