package com.ralnotix.optimise.activities;

import android.app.Activity;
import android.os.Bundle;

/****************************************************************************************************
 * 	This activity finishes itself and all activities below it in the task.
 ****************************************************************************************************/
public class FinishAffinityActivity extends Activity 
{	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Calling finishAffinity in onCreate closes this and every activity below it in the task,
	    // without showing a layout.
	    finishAffinity();
	}
}
