/*
 * Shows a read-only screen of device facts and lets the user edit the asset id. onCreate binds the
 * result text views once, and onResume refills every one of them from DeviceInformation and
 * Utility, taking memory and storage thresholds from OptimiseSetup.optimiseSetup when it is set.
 * onResume cancels the pending LeftAppService alarm and marks this screen in the shared Foreground
 * holder; onPause clears that name and schedules the service three seconds ahead, so it runs
 * unless a screen that cancels it on resume, as this one does, comes up first. Tapping the asset
 * id opens a dialog that stores the new value locally and posts it to a REST table on a worker
 * thread.
 */
package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.databaseobjects.AuthenticationResult;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.databaseobjects.Utility;
import com.ralnotix.optimise.networkutils.RestClient;
import com.ralnotix.optimise.objects.DeviceInformation;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomString;

/*******************************************************************
* 	This java program provides access to devices information.
******************************************************************/
public class DeviceInformationActivity extends Activity 
{
	/**
	 * Built once in onCreate and reused by onBackPressed to go back to the menu.
	 */
	private Intent mainActivityIntent;
	/**
	 * Holds the most recent asset id dialog; each tap on the asset id builds a new one and
	 * replaces this reference.
	 */
	private AlertDialog alert;
	/**
	 * Result fields bound in onCreate and rewritten on every onResume, so the values are read
	 * again each time the screen comes back to the front.
	 */
	private TextView imeiTextView, wifiMacTextView, ipAddressTextView, networkTextView, signalTextView, memoryStatsTextView, 	
	memoryPerformanceTextView, storageStatsTextView, storagePerformanceTextView, manufacturerTextView, deviceTextView, 
	modelNumberTextView, androidVersionTextView, buildNumberTextView, assetIdTextView;

	/******************************************************************************
	 * 	This method is called to initialise activity.
	 * 
	 * 	@param savedInstanceState
	 ******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_device_information);

	    // The lookups happen once here, and onResume writes into these fields, so onResume relies
	    // on this having run first.
	    imeiTextView = findViewById(R.id.textView2Result);
	    wifiMacTextView = findViewById(R.id.textView3Result);
	    ipAddressTextView = findViewById(R.id.textView4Result);
	    networkTextView = findViewById(R.id.textView5Result);
	    signalTextView = findViewById(R.id.textView6Result);
	    assetIdTextView = findViewById(R.id.textView66Result);
	    memoryStatsTextView = findViewById(R.id.textView8Result);
	    memoryPerformanceTextView = findViewById(R.id.textView9Result);
	    storageStatsTextView = findViewById(R.id.textView11Result);
	    storagePerformanceTextView = findViewById(R.id.textView12Result);
	    manufacturerTextView = findViewById(R.id.textView14Result);
	    deviceTextView = findViewById(R.id.textView15Result);
	    modelNumberTextView = findViewById(R.id.textView16Result);
	    androidVersionTextView = findViewById(R.id.textView17Result);
	    buildNumberTextView = findViewById(R.id.textView18Result);
	    mainActivityIntent = new Intent(this, MainActivity.class); 
	}
	
	/******************************************************************************
	 * 	This method is called after onStart() when the activity is initialised.  
	 ******************************************************************************/
	@Override
    public void onResume()
    {
        super.onResume();
        
    	/** Cancel any pending LeftAppService alarm. **/
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The intent and the PendingIntent (same service, request code 0) match the ones built in
        // onPause, which is what lets cancel remove the alarm scheduled there.
        Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	alarmManager.cancel(pendingIntent);        
        // Records this screen by name in the static holder; onPause replaces it with an empty
        // name.
        Foreground.foreground = new Foreground("deviceInformationActivity");
        Context context = getApplicationContext();
        
        imeiTextView.setText(DeviceInformation.determineImei());
        // Reads the MAC address of the interface named wlan0.
        wifiMacTextView.setText(DeviceInformation.determineWifiMac("wlan0"));
        ipAddressTextView.setText(DeviceInformation.determineIpAddress(true));
        networkTextView.setText(DeviceInformation.determineNetwork(context));
        signalTextView.setText(DeviceInformation.determineWifiSignal(context, 5));
        assetIdTextView.setText(Utility.getAssetId(context));
        memoryStatsTextView.setText(DeviceInformation.determineMemoryStats(context));
        
        // The static setup may be null; in that case zeros are passed for all three memory
        // thresholds and all three storage thresholds instead of the configured max, mid and min
        // percentages.
        OptimiseSetup optimiseSetup = OptimiseSetup.optimiseSetup;
        
        if (optimiseSetup != null)
        {
        	memoryPerformanceTextView.setText(DeviceInformation.determineMemoryPerformance(context, optimiseSetup.getMaxRamPercentage(), optimiseSetup.getMidRamPercentage(), optimiseSetup.getMinRamPercentage()));
        	storagePerformanceTextView.setText(DeviceInformation.determineStoragePerformance(optimiseSetup.getMaxStoragePercentage(), optimiseSetup.getMidStoragePercentage(), optimiseSetup.getMinStoragePercentage()));
        }
        
        else
        {
        	memoryPerformanceTextView.setText(DeviceInformation.determineMemoryPerformance(context, 0, 0, 0));
        	storagePerformanceTextView.setText(DeviceInformation.determineStoragePerformance(0, 0, 0));
        }
        
        storageStatsTextView.setText(DeviceInformation.determineStorageStats());
        manufacturerTextView.setText(DeviceInformation.determineManufacturer());
        deviceTextView.setText(DeviceInformation.determineDevice());
        modelNumberTextView.setText(DeviceInformation.determineModelNumber());
        androidVersionTextView.setText(DeviceInformation.determineAndroidVersion());
        buildNumberTextView.setText(DeviceInformation.determineBuildNumber());
        
        /** Set listener to run this method when the asset id is clicked on in the GUI. **/

		assetIdTextView.setOnClickListener(new View.OnClickListener() 
		{
		    @Override
		    public void onClick(View view) 
		    {
		    	// The listener is set again on every resume; setOnClickListener replaces the
		    	// previous one, so a tap still opens just one dialog.
		    	showAssetIdDialog();
		    }
		});
    }
	
	/******************************************************************************
	 * 	Called when the system is about to start resuming another activity.
	 ******************************************************************************/
	@Override
	public void onPause()
	{
	    super.onPause();
	    
	    // Clearing the name happens before the alarm is scheduled, so the holder no longer names
	    // this screen when the service can next run.
	    Foreground.foreground = new Foreground("");

        /** Reschedule LeftAppService to run in three seconds. **/
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	// Cancelling first leaves at most one pending run; setExact then fires 3000 ms from now on
    	// the elapsed-real-time clock, waking the device if it is asleep.
    	alarmManager.cancel(pendingIntent);
    	alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
	}	
   
	/******************************************************************************
	 * 	Invoked on the physical back key. 
	 ******************************************************************************/
	@Override
	public void onBackPressed() 
	{		
		// Starts the menu activity instead of calling super, so this activity is not finished
		// here.
		startActivity(mainActivityIntent);
	}
	
	/********************************************************************************
	 * 	Method to create asset id dialog.
	 ********************************************************************************/
	private void showAssetIdDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInformationActivity.this);
		builder.setMessage("Set Asset Id");

		/*************************************************
		 *	Set up edittext for asset id 
		 ***********************************************/
		
		final EditText input = new EditText(DeviceInformationActivity.this);
		// Asks the soft keyboard to capitalise the first letter of each sentence.
		input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);		    
		input.setLayoutParams(lp);
		input.setGravity(Gravity.START);
		// Keeping the field to one line stops Enter from putting a newline into the asset id.
		input.setSingleLine();
		input.setMaxLines(1);
		input.setTextColor(ContextCompat.getColor(DeviceInformationActivity.this, R.color.black));
		// Pre-fills the stored asset id so the user edits the current value.
		input.setText(Utility.getAssetId(this));
		
		builder.setView(input);	
		
		/*************************************************
		 *	Set up ok button.
		 ***********************************************/
		
		builder
			.setCancelable(false)
			.setNegativeButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() 
			{
				// The OK label sits on the negative button; with setCancelable(false) this button
				// is the only way to close the dialog, and it closes it even when nothing is
				// saved.
				public void onClick(DialogInterface dialog,int id) 
				{
					/*************************************************
					 *	Get asset id from edittext and check it is not empty.		
					 ***********************************************/
					
					String assetId = input.getText().toString().trim();						
										    
					// Whitespace is trimmed first, so input of only spaces counts as empty:
					// nothing is stored, shown or sent, though the dialog still closes.
					if (assetId.length() != 0)
					{
						// Stored locally and shown before sending, so both stay changed even if
						// the later network call fails.
						Utility.updateAssetID(DeviceInformationActivity.this, assetId);
						assetIdTextView.setText(assetId);
						// The customer id comes from the static DeviceDetails holder and is passed
						// as a decimal string, for example 42 becomes "42".
						sendAssetId(assetId, Long.toString(DeviceDetails.deviceDetails.getCustomerId()));
					}
				}
			});
		
		alert = builder.create();
		alert.show();
	}
	
	/******************************************************************************
	 * 	This method is called to send asset id.
	 * 
	 * 	@param customerId
	 *  @param assetId 
	 ******************************************************************************/
	public void sendAssetId(String assetId, String customerId) 
	{
		// A no-argument Handler uses the calling thread's looper, here the main thread from the
		// dialog click, so the Runnable runs there after 500 ms and only then starts the network
		// thread.
		Handler handler = new Handler();
		
	    handler.postDelayed(new Runnable() 
	    {
	        public void run() 
	        {      	
	        	// The network call runs on its own thread, away from the main thread; nothing
	        	// keeps a reference to it, so it carries on even if the activity pauses.
	        	new Thread(new Runnable() 
	        	{ 
	        		public void run() 
	        		{
	        			try
	        			{
	        				// Posts a new row to the DeviceDetailsSetup table under the base
	        				// address held in rest_url.
	        				RestClient client = new RestClient(getString(R.string.rest_url) + "/rest/v1/tables/DeviceDetailsSetup/rows");
	        				AuthenticationResult authenticationResult = AuthenticationResult.getObject(getApplicationContext());
	        				Utility utility = Utility.getObject(getApplicationContext());
	   	            		// The header value is the token type and access token joined by one
	   	            		// space, for example type Bearer gives "Bearer " followed by the
	   	            		// token.
	   	            		client.addHeader("authorization",  authenticationResult.getTokenType() + " " + authenticationResult.getAccessToken());
	   	            		client.addHeader("content-type", "application/json");
	   	            		// Each addToBody call gives a type tag, a field name and a value; the
	   	            		// row carries the serial number, customer id, current time, the stored
	   	            		// user, model, device, country, region and site ids, and the new asset
	   	            		// id.
	   	            		client.addToBody("string", "SerialNumber", DeviceInformation.determineSerialNumber());
	   	            		client.addToBody("int", "CustomerId", customerId);
	   	            		client.addToBody("string", "Timestamp", CustomString.getCurrentDateTimeInAmericanFormat());
	   	            		client.addToBody("string", "UserId", utility.getUserId());
	   	            		client.addToBody("string", "ModelId", utility.getModelId());
	   	            		client.addToBody("string", "DeviceId", utility.getDeviceId());
	   	            		client.addToBody("string", "CountryId", utility.getCountryId());
	   	            		client.addToBody("string", "RegionId", utility.getRegionId());
	   	            		client.addToBody("string", "SiteId", utility.getSiteId());	   	            			
	   	            		client.addToBody("string", "AssetId", assetId);	   	            		
			            	
			            	// This inner catch only prints the failure, so the response code is
			            	// still read and logged afterwards.
			            	try 
		            		{
		            			client.execute(RestClient.RequestMethod.ALTERNATE_POST);
		            		} 
		            		
		            		catch (Exception e) 
		            		{
		            			e.printStackTrace();
		            		}
		            		
		            		int responseCode = client.getResponseCode();
		            		client.getResponse();
		            		
		            		// 201 is the HTTP Created status; any other code is logged as a
		            		// problem and the request is not repeated.
		            		if (responseCode == 201)
		            		{
		            			Log.d("OPTIMISE", "Request OK, sendAssetId(): " + responseCode);
		            		}
		            		
		            		else
		            		{
		            			Log.d("OPTIMISE", "Problem with sending asset ID " + responseCode);
		            		}
	        			}
	        			
		            	catch (Exception e)
		            	{
		            		// The outer catch covers failures while building the request, such as
		            		// loading the authentication or utility objects; they are printed and
		            		// nothing is sent.
		            		e.printStackTrace();
		            	}
	        		}
	        	}).start();  
	        }
	    }, 500);    
	}
}
