/*
 * Tags which background task a delegate callback comes from.
 */
package com.ralnotix.optimise.constants;

public enum AsyncType {
    AUTHENTICATE,
    GET_OPTIMISE_SETUP
}
