/*
 * Shows storage and RAM figures from the static Storage.current and Ram.current snapshots, and
 * colours a header bar by comparing them with thresholds from OptimiseSetup.optimiseSetup.
 * onCreate binds the views once. onResume cancels the pending LeftAppService alarm, resizes the
 * header, records "memoryActivity" in Foreground.foreground and refills every text. onPause clears
 * that name and schedules the alarm for 3 seconds later. The snapshots and the setup object must
 * be populated before this screen resumes, because onResume reads them without null checks.
 */
package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.objects.CachedDeviceChecks;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.objects.Ram;
import com.ralnotix.optimise.objects.Storage;
import com.ralnotix.optimise.services.LeftAppService;

import java.util.Locale;

public class MemoryActivity extends Activity
{
    /**
     * Header bar. Its height is set to a quarter of the screen, and its colour follows the lower
     * of the storage and RAM values.
     */
    private View extendedActionBarView;
    /**
     * Shows the averaged health score. Its text size is derived from the header height on each
     * resume.
     */
    private TextView healthScoreValueTextView;
    private TextView storageValueTextView;
    private TextView storageResultTextView;
    private TextView memoryTotalTextView;
    private TextView memoryFreeTextView;
    private TextView memoryUsedTextView;
    private TextView storageTotalTextView;
    private TextView storageFreeTextView;
    private TextView storageUsedTextView;
    private TextView ramValueTextView;
    private TextView ramResultTextView;

    /**
     * Built once in onCreate and reused on every back press.
     */
    private Intent deviceChecksActivityIntent;

    /**
     * Only binds views, loads the header font and builds the back intent. The figures are filled
     * in onResume, so they refresh each time the screen returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);

        // Get the TextViews
        storageValueTextView = this.findViewById(R.id.answer1);
        // Each answerN id is tied to a field by these assignments, so the pairing here decides
        // which figure each id shows.
        storageResultTextView = this.findViewById(R.id.answer2);
        ramValueTextView = this.findViewById(R.id.answer3);
        ramResultTextView = this.findViewById(R.id.answer4);
        memoryTotalTextView = this.findViewById(R.id.answer5);
        memoryFreeTextView = this.findViewById(R.id.answer6);
        memoryUsedTextView = this.findViewById(R.id.answer7);
        storageTotalTextView = this.findViewById(R.id.answer8);
        storageFreeTextView = this.findViewById(R.id.answer9);
        storageUsedTextView = this.findViewById(R.id.answer10);

        // Get the view for the actionBar
        extendedActionBarView = this.findViewById(R.id.view1);

        // Get the TextView for the actionBar
        healthScoreValueTextView = this.findViewById(R.id.textView1);

        // Set the font for the actionBar
        healthScoreValueTextView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), String.format(Locale.UK, "fonts/%s", "helveticalt.ttf")));

        // Get the intent for the deviceCheckActivity
        deviceChecksActivityIntent = new Intent(this, DeviceChecksActivity.class);
    }

    /**
     * Order matters here: the alarm is cancelled first, then the header is resized, the foreground
     * name is set, and the texts and colour are filled from the shared snapshots.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Cancel the alarm to start the LeftAppService
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent leftAppIntent = new Intent(getApplicationContext(), LeftAppService.class);
        // The same service component, request code 0 and flags 0 as in onPause give a matching
        // PendingIntent. The cancel therefore stops an alarm that was scheduled when the screen
        // was left less than 3 seconds ago.
        PendingIntent leftAppPendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppIntent, 0);
        alarmManager.cancel(leftAppPendingIntent);

        // Set the size of the actionBar to a 1/4 of the screen.
        setCustomActionBarSizeToQuarterOfScreen();

        // Update foreground status with current foreground activity
        Foreground.foreground = new Foreground("memoryActivity");

        // Set the values in the TextViews
        storageValueTextView.setText(Storage.determineValue(Storage.current.getValue()));
        // The value line is formatted from the raw integer by determineValue. The result, total,
        // free and used lines take the getters' text as returned.
        storageResultTextView.setText(Storage.current.getResult());
        ramValueTextView.setText(Ram.determineValue(Ram.current.getValue()));
        ramResultTextView.setText(Ram.current.getResult());
        // The memory lines read from Ram.current and the storage lines below from Storage.current.
        memoryTotalTextView.setText(Ram.current.getTotal());
        memoryFreeTextView.setText(Ram.current.getFree());
        memoryUsedTextView.setText(Ram.current.getUsed());
        storageTotalTextView.setText(Storage.current.getTotal());
        storageFreeTextView.setText(Storage.current.getFree());
        storageUsedTextView.setText(Storage.current.getUsed());

        // Update the text in the extended action bar
        int healthScore = (Storage.current.getIndividualHealthScore() + Ram.current.getIndividualHealthScore()) / 2;
        // The integer mean of the two individual scores, truncated. For example, 75 and 80 give
        // 155 / 2 = 77.
        healthScoreValueTextView.setText(Integer.toString(healthScore));

        // Set the background colour of the actionbar
        int value;
        // The lower of the two values drives the colour, so one weak reading lowers the whole bar.
        // Equal values take the Ram branch, which yields the same number.
        if (Storage.current.getValue() < Ram.current.getValue())
        {
            value = Storage.current.getValue();
        }
        else
        {
            value = Ram.current.getValue();
        }
        // Each tier needs the value to reach both the storage and the RAM threshold, which means
        // the larger of the pair. Example: storage 60 and RAM 85 give value 60. With max
        // thresholds 70/80 and mid thresholds 50/60, it fails max, passes mid (60 >= 50 and 60 >=
        // 60) and the bar turns yellow.
        if (value >= OptimiseSetup.optimiseSetup.getMaxStoragePercentage() && value >= OptimiseSetup.optimiseSetup.getMaxRamPercentage())
        {
            extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
        }
        else if (value >= OptimiseSetup.optimiseSetup.getMidStoragePercentage() && value >= OptimiseSetup.optimiseSetup.getMidRamPercentage())
        {
            extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
        }
        else if (value >= OptimiseSetup.optimiseSetup.getMinStoragePercentage() && value >= OptimiseSetup.optimiseSetup.getMinRamPercentage())
        {
            // Reaching only the min tier gives the same yellow as the mid tier.
            extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
        }
        else
        {
            // A value below either min threshold gives red.
            extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
        }
    }

    /**
     * This runs before the next screen's onResume. A screen that cancels the alarm in its onResume
     * stops it, so the service starts only if no such screen resumes within 3 seconds.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // Update foreground status (no current foreground activity)
        Foreground.foreground = new Foreground("");

        // Create the start and cancel the alarm to start the LeftAppService
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent leftAppIntent = new Intent(getApplicationContext(), LeftAppService.class);
        PendingIntent leftAppPendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppIntent, 0);
        // Cancelling first clears any alarm still pending, so one start at most is queued. The new
        // alarm fires 3000 ms of elapsed realtime later and can wake a sleeping device.
        alarmManager.cancel(leftAppPendingIntent);
        // Start the alarm 3 seconds from now
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, leftAppPendingIntent);
    }

    /**
     * super.onBackPressed is not called, so back does not finish this activity. The cached flag is
     * set before startActivity so it is already true when DeviceChecksActivity starts.
     */
    @Override
    public void onBackPressed()
    {
        // Tell DeviceCheckActivity to use cached
        CachedDeviceChecks.useCached = true;

        // Start deviceCheckActivity
        startActivity(deviceChecksActivityIntent);
    }

    // Set the height of the custom action bar to a 1/4 of the screen
    private void setCustomActionBarSizeToQuarterOfScreen()
    {
        // Get the display dimension
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics with the default display's size in pixels.
        display.getMetrics(outMetrics);
        // Set parameters for extendedActionBar
        int height = outMetrics.heightPixels / 4;
        // The bar is heightPixels / 4 tall and the score text is half that, in pixels. For
        // example, a 1920 px display gives a 480 px bar and 240 px text.
        int textSize = height / 2;
        // The WRAP_CONTENT arguments are overridden just below. New params carry no layout rules,
        // so any rules set on the bar in XML are replaced, and the bar's parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams extendedActionBarViewParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        extendedActionBarViewParameters.height = height;
        extendedActionBarViewParameters.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        extendedActionBarViewParameters.setMargins(0, 0, 0, 0);
        extendedActionBarView.setLayoutParams(extendedActionBarViewParameters);
        // COMPLEX_UNIT_PX applies the size as raw pixels, with no further density or font scaling.
        healthScoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
