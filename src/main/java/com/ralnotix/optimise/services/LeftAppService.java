/*
 * When Foreground.foreground exists and its camel-case activity name is empty, starts
 * FinishAffinityActivity in a new task. A null Foreground.foreground or a non-empty name does
 * nothing.
 */
package com.ralnotix.optimise.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralnotix.optimise.activities.FinishAffinityActivity;
import com.ralnotix.optimise.objects.Foreground;

public class LeftAppService extends IntentService
{
    public LeftAppService()
    {
        super(LeftAppService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent!=null)
            leftApp();
    }

    private void leftApp()
    {
        if(Foreground.foreground!=null)
        {
            if (Foreground.foreground.getActivityNameCamelCase().isEmpty())
            {
                Intent intent=new Intent(getApplicationContext(), FinishAffinityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
