package com.ralnotix.optimise.objects;

/**
 * The static field holds the latest battery result of a check run from the screen, starting as
 * value 0, empty result and score 0.
 */
public class Battery {
    public static Battery current = new Battery(0, "", 0);
    private int value;
    private String result;
    private int individualHealthScore;

    /**
     * This constructor leaves individualHealthScore at 0.
     */
    public Battery(int value, String result) {
        this.value = value;
        this.result = result;
    }

    public Battery(int value, String result, int individualHealthScore) {
        this.value = value;
        this.result = result;
        this.individualHealthScore = individualHealthScore;
    }

    public int getValue() {
        return value;
    }

    public String getResult() {
        return result;
    }

    public int getIndividualHealthScore() {
        return individualHealthScore;
    }

    public void setIndividualHealthScore(int individualHealthScore) {
        this.individualHealthScore = individualHealthScore;
    }

    /**
     * For example, 42 gives "42%".
     */
    public static String determineValue(int percentage) {
        return Integer.toString(percentage) + "%";
    }

    public static String determineResult(int percentage, int pass) {
        String result;
        // Fails only when strictly below pass, so a percentage equal to the threshold passes.
        if (percentage < pass) {
            result = "Failed";
        } else {
            result = "Passed";
        }
        return result;
    }
}
