/*
 * Averages per-test scores into one health score: callers add each score and increment the test
 * count separately, then workOutHealthScore divides the sum by that count.
 */
package com.ralnotix.optimise.objects;

import java.util.ArrayList;

public class HealthScore {

    public static HealthScore healthScore = new HealthScore(0);

    private ArrayList<Integer> scores = new ArrayList<Integer>();
    private int numberOfTests;

    public HealthScore(int numberOfTests) {
        this.numberOfTests = numberOfTests;
        this.scores = new ArrayList<Integer>();
    }

    public void incrementNumberOfTests() {
        numberOfTests++;
    }

    public void addScore(Integer score) {
        scores.add(score);
    }

    public Integer workOutHealthScore() {
        Integer total = 0;
        for (Integer score : scores) {
            total = total + score;
        }
        // Integer division truncates, e.g. 80+60+45 over 3 tests gives 61; with zero tests it
        // throws ArithmeticException.
        return total / numberOfTests;
    }

    public static String determineResult(Integer healthScore) {
        return healthScore >= 50 ? "Passed" : "Failed";
    }
}
