/*
 * Holds one storage reading: an integer value, a pass/fail result, total, free and used as
 * ready-made strings, and a health score that may be set later. Callers format the value and
 * result with the two static helpers, pass them to a constructor and keep the latest instance in
 * the public static current slot.
 */
package com.ralnotix.optimise.objects;

public class HeadlessStorage {

    /**
     * Starts zeroed with empty strings so reads before the first reading find no null fields.
     */
    public static HeadlessStorage current = new HeadlessStorage(0,"","","","", 0);

    private int value;
    private String result;
    private String total;
    private String free;
    private String used;
    private int individualHealthScore;

    /**
     * Without the last argument the health score keeps its default of 0.
     */
    public HeadlessStorage(int value, String result, String total, String free, String  used) {
        this.value = value;
        this.result = result;
        this.total = total;
        this.free = free;
        this.used = used;
    }

    public HeadlessStorage(int value, String result, String total, String free, String  used, int individualHealthScore) {
        this.value = value;
        this.result = result;
        this.total = total;
        this.free = free;
        this.used = used;
        this.individualHealthScore = individualHealthScore;
    }

    public int getValue() {
        return value;
    }

    public String getResult() {
        return result;
    }

    public String getTotal() {
        return total;
    }

    public String getFree() {
        return free;
    }

    public String getUsed() {
        return used;
    }

    public int getIndividualHealthScore() {
        return individualHealthScore;
    }

    public void setIndividualHealthScore(int individualHealthScore) {
        this.individualHealthScore = individualHealthScore;
    }

    /**
     * Formats a percentage, e.g. 12 gives "12% free", with no range check.
     */
    public static String determineValue(int value) {
        return Integer.toString(value) + "% free";
    }

    /**
     * Fails only when result is strictly below pass, so 30 against 30 passes.
     */
    public static String determineResult(int result, int pass) {
        if (result < pass) return "Failed";
        return "Passed";
    }
}
