package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.ralnotix.optimise.R;
import com.ralnotix.optimise.asyncs.Authenticate;
import com.ralnotix.optimise.asyncs.GetOptimiseSetup;
import com.ralnotix.optimise.constants.Async;
import com.ralnotix.optimise.constants.AsyncType;
import com.ralnotix.optimise.databaseobjects.DeviceDetails;
import com.ralnotix.optimise.databaseobjects.OptimiseSetup;
import com.ralnotix.optimise.dialogs.NoCustomerIDDialog;
import com.ralnotix.optimise.dialogs.NoNetworkDialog;
import com.ralnotix.optimise.objects.Foreground;
import com.ralnotix.optimise.services.InitService;
import com.ralnotix.optimise.services.LeftAppService;
import com.ralnotix.optimise.utils.CustomAlarmManager;

/**
 * This Java program presents the GUI for launching the application.
 */
public class LauncherActivity extends Activity implements Async
{	
	private Intent mainActivity, loginActivity;
	/**
	 * Static, so other classes can post to whichever launcher was created last. Each onCreate
	 * replaces it. In handleMessage, what 2 opens MainActivity, what 3 opens LoginActivity, and
	 * other values are ignored.
	 */
	public static Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_launcher);

		try
		{
			mainActivity = new Intent(this, MainActivity.class);
	    	loginActivity = new Intent(this, LoginActivity.class);
	    	// Created on the main thread, so messages are handled there and startActivity runs on
	    	// the UI thread.
	    	handler = new Handler()
    		{
    			@Override
    			public void handleMessage(Message msg) 
    			{
    				switch (msg.what) 
    				{	                 
    			    	case 2:
    			    	{
    			    		startActivity(mainActivity);
    					    break;	
    			    	}
    			    	
    			    	case 3:
    					{
    				    	startActivity(loginActivity);
    				    	
    					    break;	
    					}
    				}
    			}	
    		};
    		
    		try
	    	{
	    		Foreground.foreground = new Foreground("launcherActivity");
	    		// Loading starts here. A failed setup load leads to authentication, and a
	    		// successful authentication loads the setup again.
	    		new SimulateLoading().execute();
	    	}
	    	
		    catch (Exception e)
		    {
		    	Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		    }
		}
		
	    catch (Exception e)
	    {
	    	Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }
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
        Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	// Unlike the other screens, this only cancels the alarm. The foreground marker is set in
    	// onCreate and cleared in onStop.
    	alarmManager.cancel(pendingIntent);   	
    }
	
	/******************************************************************************
	 * 	Called when the system is about to start resuming another activity.
	 ******************************************************************************/
	@Override
	public void onPause()
	{
	    super.onPause();

        /** Reschedule LeftAppService to run in three seconds. **/
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), LeftAppService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    	alarmManager.cancel(pendingIntent);      	       	
    	// This mirrors the other screens: any older alarm is dropped and the service runs 3000 ms
    	// from now unless the next screen cancels it.
    	alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
	}
	
	/******************************************************************************
	 * 	Method called once the activity is no longer visible.
	 ******************************************************************************/
	@Override
	public void onStop() 
	{
	    super.onStop();
	    
	    try
    	{    		
    		Foreground.foreground = new Foreground("");
    	}
    	
	    catch (Exception e)
	    {
	    	Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }
	}
	
	/******************************************************************************
	 * 	Called when the user clicks the Back button.
	 ******************************************************************************/
	@Override
	public void onBackPressed() 
	{
		try
	    {
			// This closes the whole task, not just this screen.
			finishAffinity();
	    }
	    
	    catch (Exception e)
	    {
	    	Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    }
	}
	
	/****************************************************************************************************
	 * 
	 * 	Called before an async task executes.
	 * 
	 * 	@param asyncType
	 * 	
	 ****************************************************************************************************/
	@Override
	public void pre(AsyncType asyncType)
	{
		/** Sort out the correct pre-execute case once pre-execute has been called. **/
		
		switch (asyncType)
		{
			// No work is done before either task type.
			case AUTHENTICATE:
			{
				break;
			}
			
			case GET_OPTIMISE_SETUP:
			{
				break;
			}
		}				
	}
	
	/****************************************************************************************************
	 * 
	 * 	Called once an async task has finished executing.
	 * 
	 * 	@param asyncType
	 * 	@param taskComplete
	 * 	
	 ****************************************************************************************************/
	@Override
	public void post(AsyncType asyncType, boolean taskComplete)
	{
		/** Sort out the correct post-execute case once post-execute has been called. **/
		
		switch (asyncType)
		{
			case AUTHENTICATE:
			{
				if (taskComplete == true)
				{
					getOptimiseSetup();
				}
				
				else
				{
					// After an authentication failure, with no setup rows stored locally, the
					// auto-run alarms are cancelled and the no-network screen is shown. With
					// stored rows, start-up continues on the stored setup.
					if (OptimiseSetup.determineNumberOfRows(getApplicationContext()) == 0)
					{
						CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_2);
						CustomAlarmManager.cancelAlarms(CustomAlarmManager.Id.AUTO_RUN_TESTS_SERVICE_1);
						startActivity(new Intent(getApplicationContext(), NoNetworkDialog.class));
					}
					
					else
					{
						try
						{
							// The constructor is called for its effect; the instance is not kept.
							new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), InitService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.INIT_SERVICE, 100);
						}
						
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}
				
				break;
			}
			
			case GET_OPTIMISE_SETUP:
			{
				if (taskComplete == true)
				{
					try
					{
						new CustomAlarmManager(getApplicationContext(), new Intent(getApplicationContext(), InitService.class), CustomAlarmManager.Type.SINGLE_INSTANCE, CustomAlarmManager.Id.INIT_SERVICE, 100);
					}
					
					catch (Exception e)
					{
						Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				}
				
				else
				{
					// A failed setup load triggers authentication under the "launcherActivity"
					// tag; its success path calls getOptimiseSetup again.
					new Authenticate(this).execute(getApplicationContext(), "launcherActivity");
				}
				
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * 	This method is called to get the setup data from the database.
	 */
	private void getOptimiseSetup()
	{
		new GetOptimiseSetup(this, getApplicationContext()).execute();
	}
	
	/******************************************************************************
	 * 	This class is used to handle a background task in android. 
	 ******************************************************************************/
	private class SimulateLoading extends AsyncTask<String, Void, Boolean> 
	{	  	
    	@Override
    	public void onPreExecute()
    	{	
    	}
    	
    	/******************************************************************************
    	 * 	This method runs on a background thread.
    	 * 
    	 *  @param params
    	 * 	@return
    	 ******************************************************************************/
		@Override
		public Boolean doInBackground(String... params) 
		{
    		try 
    		{
    			// Keeps the launcher screen up for at least one second before setup loading
    			// starts.
    			Thread.sleep(1000);
    		} 
    		
    		catch (Exception e) 
    		{
    			Toast.makeText(getApplicationContext(), e.getMessage() + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    		}
			
			return true;
		}
		
    	/******************************************************************************
    	 * 	This method runs on the GUI thread, and is executed immediately after doInBackground().
    	 * 
    	 *  @param result
    	 ******************************************************************************/
    	@Override
    	public void onPostExecute(Boolean result) 
    	{
    		// Runs on the main thread. The result is always true and is not read. Without a stored
    		// customer ID the setup cannot be loaded, so NoCustomerIDDialog is shown instead.
    		if (DeviceDetails.getCustomerIdFromDatabase(getApplicationContext()) == 0)
    			startActivity(new Intent(getApplicationContext(), NoCustomerIDDialog.class));
    		else
    			getOptimiseSetup();
    	}		
	}
}
