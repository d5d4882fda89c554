/*
 * Holds one mobile-network reading: an integer value, a pass/fail result, ipAddress, signal,
 * connectionType and networkProvider strings, ping summaries as text, a health score and an
 * average response time. The static helpers build those strings from raw integers: determineValue
 * formats the signal, the ping helpers describe a count of successful pings out of four, and
 * determineResult compares a number with a threshold. Callers pass the results to a constructor
 * and keep the latest instance in the public static current slot.
 */
package com.ralnotix.optimise.objects;

public class Mobile {

    /**
     * Starts with zeros, empty strings and an average response time of -1L, so readers find no
     * null fields before a reading is stored; public and not final, so any code may replace it.
     */
    public static Mobile current = new Mobile(0, "", "", "", "", "", "","", 0, -1L);

    private int value;
    private String result;
    private String ipAddress;
    private String signal;
    private String connectionType;
    private String networkProvider;
    private String pingSuccessRate;
    private String pingSuccessPercentage;
    private int individualHealthScore;
    private long averageResponseTime;

    /**
     * Both individualHealthScore and averageResponseTime stay at 0 with this constructor; only the
     * health score can be set afterwards.
     */
    public Mobile(int value, String result, String ipAddress, String signal, String connectionType, String networkProvider, String pingSuccessRate, String pingSuccessPercentage) {
        this.value = value;
        this.result = result;
        this.ipAddress = ipAddress;
        this.signal = signal;
        this.connectionType = connectionType;
        this.networkProvider = networkProvider;
        this.pingSuccessRate = pingSuccessRate;
        this.pingSuccessPercentage = pingSuccessPercentage;
    }

    public Mobile(int value, String result, String ipAddress, String signal, String connectionType, String networkProvider, String pingSuccessRate, String pingSuccessPercentage, int individualHealthScore, long averageResponseTime) {
        this.value = value;
        this.result = result;
        this.ipAddress = ipAddress;
        this.signal = signal;
        this.connectionType = connectionType;
        this.networkProvider = networkProvider;
        this.pingSuccessRate = pingSuccessRate;
        this.pingSuccessPercentage = pingSuccessPercentage;
        this.individualHealthScore = individualHealthScore;
        this.averageResponseTime = averageResponseTime;
    }

    public int getValue() {
        return value;
    }

    public String getResult() {
        return result;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSignal() {
        return signal;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public String getPingSuccessRate() {
        return pingSuccessRate;
    }

    public String getPingSuccessPercentage() {
        return pingSuccessPercentage;
    }

    public int getIndividualHealthScore() {
        return individualHealthScore;
    }

    public long getAverageResponseTime() {
        return averageResponseTime;
    }

    public void setIndividualHealthScore(int individualHealthScore) {
        this.individualHealthScore = individualHealthScore;
    }

    /**
     * Appends the unit, e.g. -90 becomes "-90 dBm"; no range check is made.
     */
    public static String determineValue(int value) {
        return Integer.toString(value) + " dBm";
    }

    /**
     * Only zero fails; any other count, including a negative one, returns "Passed".
     */
    public static String determinePingResult(int successfulPings){
        if (successfulPings == 0) return "Failed";
        return "Passed";
    }

    /**
     * Each ping adds 25%, e.g. 2 gives "50%"; counts outside 0 to 4 fall back to "0%".
     */
    public static String determinePingSuccessPercentage(int successfulPings) {
        switch (successfulPings) {
            case 0:
                return "0%";
            case 1:
                return "25%";
            case 2:
                return "50%";
            case 3:
                return "75%";
            case 4:
                return "100%";
            default:
                return "0%";
        }
    }

    /**
     * Same mapping as a fraction of four, e.g. 3 gives "3/4"; other counts give "0/4".
     */
    public static String determinePingSuccessRate(int successfulPings) {
        switch (successfulPings) {
            case 0:
                return "0/4";
            case 1:
                return "1/4";
            case 2:
                return "2/4";
            case 3:
                return "3/4";
            case 4:
                return "4/4";
            default:
                return "0/4";
        }
    }

    /**
     * Fails only when result is strictly below pass, so 60 against 60 passes.
     */
    public static String determineResult(int result, int pass) {
        if (result < pass) return "Failed";
        return "Passed";
    }

}
