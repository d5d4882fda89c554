package com.ralnotix.optimise.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

/**
 * Schedules a service intent through the AlarmManager, once or repeating, under an Id. Each Id
 * owns one alarm: scheduling an Id again cancels its previous alarm first, whichever service it
 * was for, and cancelAlarms(Id) removes it.
 */
public class CustomAlarmManager
{
    /**
     * SINGLE_INSTANCE fires once after the given delay. REPEATING first fires after the given
     * interval and then again every interval.
     */
    public enum Type
    {
        SINGLE_INSTANCE,
        REPEATING
    }

    /**
     * The ordinal is the request code of the Id's pending intent.
     */
    public enum Id
    {
        INIT_SERVICE,
        AUTO_RUN_TESTS_SERVICE_1,
        AUTO_RUN_TESTS_SERVICE_2,
        DEVICE_CHECKS_SERVICE,
        BATTERY_STATUS_SERVICE
    }

    /**
     * cancelAlarms gets no context, so the pending intent of each Id and the alarm manager of the
     * last scheduling call are kept here. They live as long as the process: an alarm set before a
     * process restart can only be replaced by a new alarm of its Id, not cancelled.
     */
    private static final Map<Id, PendingIntent> pendingIntents = new EnumMap<Id, PendingIntent>(Id.class);
    private static AlarmManager alarmManager;

    /**
     * Schedules the intent's service with ELAPSED_REALTIME_WAKEUP.
     *
     * @param context A context object.
     * @param intent The intent of the service to start.
     * @param type Once (SINGLE_INSTANCE) or repeating (REPEATING).
     * @param id The Id the alarm is kept under. A previous alarm of this Id is cancelled.
     * @param milliseconds The delay of a single alarm, or the interval of a repeating one.
     */
    public CustomAlarmManager(Context context, Intent intent, Type type, Id id, long milliseconds)
    {
        Context applicationContext = context.getApplicationContext();

        synchronized (pendingIntents)
        {
            alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

            // DEVICE_CHECKS_SERVICE serves two services, so the old pending intent may not equal
            // the new one and is cancelled on its own.
            cancelAlarms(id);

            PendingIntent pendingIntent = PendingIntent.getService(applicationContext, id.ordinal(), intent, 0);

            if (type == Type.REPEATING)
            {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milliseconds, milliseconds, pendingIntent);
            }
            else
            {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milliseconds, pendingIntent);
            }

            pendingIntents.put(id, pendingIntent);
        }
    }

    /**
     * Cancels the alarm scheduled under the given Id, if any.
     *
     * @param id The Id whose alarm is cancelled.
     */
    public static void cancelAlarms(Id id)
    {
        synchronized (pendingIntents)
        {
            PendingIntent pendingIntent = pendingIntents.remove(id);

            if (pendingIntent != null && alarmManager != null)
            {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
