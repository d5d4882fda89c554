/*
 * Shows the mobile-network snapshot in Mobile.current, with the IMEI taken from Wifi.current, and
 * colours a header bar from signal strength and, when enabled, the ping outcome. onCreate binds
 * views once. onResume cancels the pending LeftAppService alarm, resizes the header, records
 * "mobileActivity" in Foreground.foreground and refills all text. onPause clears that name and
 * re-arms the alarm for 3 seconds later. The thresholds, the communications flag and the test
 * server all come from OptimiseSetup.optimiseSetup, which must be loaded before this screen
 * resumes.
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
import com.ralnotix.optimise.objects.Mobile;
import com.ralnotix.optimise.objects.Wifi;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomNumber;

import java.util.Locale;

public class MobileActivity extends Activity
{
    /**
     * Header bar whose colour is chosen in onResume and whose height is set by
     * setCustomActionBarSizeToQuarterOfScreen. If no colour branch matches, it keeps the colour
     * from the previous resume or from the layout.
     */
    private View extendedActionBarView;
    /**
     * Shows Mobile.current's individual health score. Its text size follows the header height.
     */
    private TextView healthScoreValueTextView;
    private TextView valueTextView;
    private TextView resultTextView;
    private TextView ipAddressTextView;
    private TextView imeiTextView;
    private TextView signalTextView;
    private TextView pingAddressTextView;
    private TextView pingSuccessRateTextView;
    private TextView pingSuccessPercentageTextView;
    private TextView networkProviderTextView;
    private TextView connectionTypeTextView;

    /**
     * Created once in onCreate and reused by every back press.
     */
    private Intent deviceChecksActivityIntent;

    /**
     * Views are bound here but not filled. onResume fills them so the figures refresh every time
     * the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);

        // Get the TextViews
        valueTextView = this.findViewById(R.id.answer1);
        // These assignments decide which id shows which figure. For example, answer5 receives the
        // IP address and answer11 the ping success rate.
        resultTextView = this.findViewById(R.id.answer2);
        imeiTextView = this.findViewById(R.id.answer3);
        ipAddressTextView = this.findViewById(R.id.answer5);
        signalTextView = this.findViewById(R.id.answer7);
        pingAddressTextView = this.findViewById(R.id.answer8);
        networkProviderTextView = this.findViewById(R.id.answer9);
        connectionTypeTextView = this.findViewById(R.id.answer10);
        pingSuccessRateTextView = this.findViewById(R.id.answer11);
        pingSuccessPercentageTextView = this.findViewById(R.id.answer12);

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
     * The alarm is cancelled before anything else, then the header is sized and the texts and
     * colour are refreshed from the static snapshots.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Cancel the alarm to start the LeftAppService
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent leftAppIntent = new Intent(getApplicationContext(), LeftAppService.class);
        // The service component, request code 0 and flags 0 match those used in onPause. The
        // cancel therefore removes a start that is still waiting out its 3-second delay.
        PendingIntent leftAppPendingIntent = PendingIntent.getService(getApplicationContext(), 0, leftAppIntent, 0);
        alarmManager.cancel(leftAppPendingIntent);

        // Set the size of the actionBar to a 1/4 of the screen.
        setCustomActionBarSizeToQuarterOfScreen();

        // Update foreground status with current foreground activity
        Foreground.foreground = new Foreground("mobileActivity");

        // Set the values in the TextViews
        valueTextView.setText(Mobile.determineValue(Mobile.current.getValue()));
        // The value line is formatted from the raw integer by Mobile.determineValue. The other
        // lines use the getters' text as returned.
        resultTextView.setText(Mobile.current.getResult());
        // The IMEI is read from Wifi.current rather than Mobile.current.
        imeiTextView.setText(Wifi.current.getImei());
        ipAddressTextView.setText(Mobile.current.getIpAddress());
        signalTextView.setText(Mobile.current.getSignal());
        // If the connection test server has not been set, just display a placeholder
        String connectionServerAddress = OptimiseSetup.optimiseSetup.getConnectionTestServer();
        // A null address shows the placeholder text. Any non-null string, including an empty one,
        // is displayed as is.
        if (connectionServerAddress == null)
        {
            pingAddressTextView.setText("Missing");
        }
        else
        {
            pingAddressTextView.setText(connectionServerAddress);
        }
        networkProviderTextView.setText(Mobile.current.getNetworkProvider());
        connectionTypeTextView.setText(Mobile.current.getConnectionType());
        // This same success-rate text is what the colour logic below extracts a number from.
        pingSuccessRateTextView.setText(Mobile.current.getPingSuccessRate());
        pingSuccessPercentageTextView.setText(Mobile.current.getPingSuccessPercentage());

        // Update the text in the extended action bar
        healthScoreValueTextView.setText(Integer.toString(Mobile.current.getIndividualHealthScore()));

        // Set the background colour of the actionbar
        if (Mobile.current.getValue() >= OptimiseSetup.optimiseSetup.getMaxMobileSignal())
        {
            // Only when the communications flag is exactly 1 can the ping result lower the colour.
            // Any other flag value leaves the signal tier alone to decide.
            if (OptimiseSetup.optimiseSetup.getRunCommunicationsFlag() == 1)
            {
                // The number extracted from the success-rate text picks the colour. Values outside
                // 0 to 4 fall to default and leave the background unchanged.
                switch (CustomNumber.getFirstNumberFromString(Mobile.current.getPingSuccessRate()))
                {
                    // A result of 0 gives red even though the signal reached the top tier.
                    case 0:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
                        break;
                    // A result of 1 gives yellow, and 2 to 4 give green.
                    case 1:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    case 2:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    case 3:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    case 4:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // Without the ping check, the top signal tier is always green.
                extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
            }
        }
        else if (Mobile.current.getValue() >= OptimiseSetup.optimiseSetup.getMidMobileSignal())
        {
            // The mid tier uses the top tier's mapping: 0 red, 1 yellow, 2 to 4 green. Example: a
            // signal between the mid and max thresholds, with the flag at 1 and an extracted 3,
            // gives green.
            if (OptimiseSetup.optimiseSetup.getRunCommunicationsFlag() == 1)
            {
                switch (CustomNumber.getFirstNumberFromString(Mobile.current.getPingSuccessRate()))
                {
                    case 0:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
                        break;
                    case 1:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    case 2:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    case 3:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    case 4:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
                        break;
                    default:
                        break;
                }
            }
            else
            {
                extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixGreen));
            }
        }
        else if (Mobile.current.getValue() >= OptimiseSetup.optimiseSetup.getMinMobileSignal())
        {
            // In the lowest passing tier yellow is the best colour possible. A ping result of 1 to
            // 4, or a flag other than 1, gives yellow.
            if (OptimiseSetup.optimiseSetup.getRunCommunicationsFlag() == 1)
            {
                switch (CustomNumber.getFirstNumberFromString(Mobile.current.getPingSuccessRate()))
                {
                    // A result of 0 still forces red.
                    case 0:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
                        break;
                    case 1:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    case 2:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    case 3:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    case 4:
                        extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
                        break;
                    default:
                        break;
                }
            }
            else
            {
                extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixYellow));
            }
        }
        else
        {
            // Below the min signal threshold the bar is red whatever the ping result, and the flag
            // is not checked.
            extendedActionBarView.setBackgroundColor(getResources().getColor(R.color.ralnotixRed));
        }
    }

    /**
     * This runs before the next screen's onResume, so a screen that cancels the alarm on resume
     * stops it. The service start fires only if nothing cancels it within 3 seconds.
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
        // Cancelling before setExact drops any alarm still queued, so a single start is pending.
        // It is due 3000 ms of elapsed realtime later, waking the device if it is asleep.
        alarmManager.cancel(leftAppPendingIntent);
        // Start the alarm 3 seconds from now
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, leftAppPendingIntent);
    }

    /**
     * Back does not call super, so this activity is not finished here. The cached flag is set
     * before the launch, so DeviceChecksActivity sees it as true from the start.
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
        // The default display's pixel size is written into outMetrics.
        display.getMetrics(outMetrics);
        // Set parameters for extendedActionBar
        int height = outMetrics.heightPixels / 4;
        // Integer division twice: a 2400 px display gives a 600 px bar and 300 px text, and 1001
        // px gives 250 and 125.
        int textSize = height / 2;
        // The WRAP_CONTENT values are replaced immediately below. The fresh params carry no layout
        // rules, so any XML positioning rules on the bar are replaced, and its parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams extendedActionBarViewParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        extendedActionBarViewParameters.height = height;
        extendedActionBarViewParameters.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        extendedActionBarViewParameters.setMargins(0, 0, 0, 0);
        extendedActionBarView.setLayoutParams(extendedActionBarViewParameters);
        // The size is given in raw pixels, so density and font scale do not change it further.
        healthScoreValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
