package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ralnotix.optimise.objects.MobileDbm;

/****************************************************************************************************
 * 	This activity registers a listener that keeps MobileDbm.mobileDbm up to date with the mobile
 * 	signal strength, then finishes itself without showing a layout.
 ****************************************************************************************************/
public class PhoneStateListenerActivity extends Activity
{
	/**
	 * Static and registered on the application context's TelephonyManager, so it keeps listening
	 * after this activity has finished. Registering the same listener again replaces its earlier
	 * registration.
	 */
	private static PhoneStateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    try
	    {
	    	if (phoneStateListener == null)
	    	{
	    		phoneStateListener = new PhoneStateListener()
	    		{
	    			@Override
	    			public void onSignalStrengthsChanged(SignalStrength signalStrength)
	    			{
	    				super.onSignalStrengthsChanged(signalStrength);

	    				try
	    				{
	    					// getCellSignalStrengths needs API 29. It lists only the valid cell
	    					// readings, so with no signal it is empty and the value is kept.
	    					// Below 29 the GSM strength is in ASU (99 unknown): dBm = 2 x ASU - 113.
	    					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
	    						MobileDbm.mobileDbm = new MobileDbm(signalStrength.getCellSignalStrengths().get(0).getDbm());
	    					else if (signalStrength.getGsmSignalStrength() != 99)
	    						MobileDbm.mobileDbm = new MobileDbm(2 * signalStrength.getGsmSignalStrength() - 113);
	    				}

	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    		};
	    	}

	    	TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	    	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	    }

	    catch (Exception e)
	    {
	    	Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }

	    // Theme.NoDisplay requires the activity to finish before onResume, so the screen below
	    // stays in front.
	    finish();
	}
}
