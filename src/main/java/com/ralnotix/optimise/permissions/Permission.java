/*
 * Answers two permission questions for the app's own package: whether a runtime permission is
 * granted, and whether the usage-stats app op allows access.
 */
package com.ralnotix.optimise.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permission
{
    public static boolean permissionGranted(Context context, String permission)
    {
        // Gives true only when checkSelfPermission reports PERMISSION_GRANTED; a denied permission
        // gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isUsageAccessGranted(Context context)
    {
        // Stays false when the package lookup throws NameNotFoundException, because the catch
        // leaves it untouched.
        boolean result = false;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The mode starts at 0, which equals AppOpsManager.MODE_ALLOWED, so on KitKat and
            // earlier, where no check is made, the method returns true.
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            result = (mode == AppOpsManager.MODE_ALLOWED);

        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return result;
    }
}
