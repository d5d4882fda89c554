package com.ralnotix.optimise.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnotix.optimise.jobservice.BootCompletedService;

public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The boot-time work runs in BootCompletedService, off the receiver's main thread.
        BootCompletedService.enqueueWork(context, intent);
    }
}
