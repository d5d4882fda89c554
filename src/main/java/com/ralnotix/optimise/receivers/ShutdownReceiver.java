/*
 * On shutdown, creates the file at REBOOT_FILE_PATH when it does not already exist and leaves an
 * existing file as it is; any exception is only printed.
 */
package com.ralnotix.optimise.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnotix.optimise.constants.ApplicationConstants;
import com.ralnotix.optimise.utils.WorkWithFile;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if(!WorkWithFile.checkToSeeWhetherFolderOrFileExists(ApplicationConstants.REBOOT_FILE_PATH))
                WorkWithFile.createFile(ApplicationConstants.REBOOT_FILE_PATH);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
