/*
 * Averages test scores held in a shared static instance. Scores are added one by one, while the
 * divisor is counted separately through incrementNumberOfTests, so each test must call both for
 * the average to be right.
 */
package com.ralnotix.optimise.objects;

import java.util.ArrayList;

public class HeadlessHealthScore {
    public static HeadlessHealthScore headlessHealthScore = new HeadlessHealthScore(0);
    private ArrayList<Integer> scores = new ArrayList<>();
    private int numberOfTests = 0;

    public HeadlessHealthScore(int numberOfTests) {
        this.numberOfTests = numberOfTests;
        this.scores = new ArrayList<>();
    }

    public void incrementNumberOfTests() {
        numberOfTests++;
    }

    public void addScore(Integer score) {
        scores.add(score);
    }

    public Integer workOutHealthScore() {
        Integer healthScore = 0;
        for (Integer score : scores) {
            healthScore += score;
        }
        // Integer division truncates: scores 70 and 85 over 2 tests give 155 / 2 = 77; with
        // numberOfTests at 0 this throws ArithmeticException.
        healthScore /= numberOfTests;
        return healthScore;
    }

    public static String determineResult(Integer healthScore) {
        String result;
        // A score of exactly 50 passes.
        if (healthScore >= 50) {
            result = "Passed";
        } else {
            result = "Failed";
        }
        return result;
    }

}
