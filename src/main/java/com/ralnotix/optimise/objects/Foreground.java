/*
 * Holds one activity name in a shared static instance; the value is fixed at construction, so
 * changing it means assigning a new Foreground.
 */
package com.ralnotix.optimise.objects;

public class Foreground {
    public static Foreground foreground = new Foreground("");
    private String activityNameCamelCase;

    public Foreground(String activityNameCamelCase) {
        this.activityNameCamelCase = activityNameCamelCase;
    }

    public String getActivityNameCamelCase() {
        return activityNameCamelCase;
    }

}
