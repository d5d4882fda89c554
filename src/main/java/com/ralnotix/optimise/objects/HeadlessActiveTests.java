/*
 * Keeps a count of tests in a shared static instance; increment and decrement are unbounded, so
 * more decrements than increments make the count negative.
 */
package com.ralnotix.optimise.objects;

public class HeadlessActiveTests {
    public static HeadlessActiveTests headlessActiveTests = new HeadlessActiveTests(0);
    private int numberOfTests = 0;

    public HeadlessActiveTests(int numberOfTests) {
        this.numberOfTests = numberOfTests;
    }

    public int getNumberOfTests() {
        return numberOfTests;
    }

    public void incrementNumberOfTests() {
        numberOfTests++;
    }

    public void decrementNumberOfTests() {
        numberOfTests--;
    }
}
