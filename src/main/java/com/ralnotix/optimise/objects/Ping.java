/*
 * Immutable pair of a successful-ping count and an average response time, both set once in the
 * constructor with no checks.
 */
package com.ralnotix.optimise.objects;

public class Ping {

    private int successful;
    private long averageResponseTime;

    public Ping(int successful, long averageResponseTime) {
        this.successful = successful;
        this.averageResponseTime = averageResponseTime;
    }

    public int getSuccessful() {
        return successful;
    }

    public long getAverageResponseTime() {
        return averageResponseTime;
    }
}
