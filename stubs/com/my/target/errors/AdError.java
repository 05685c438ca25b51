/*
 * Stand-in for the myTarget SDK (not served by any registry): the loading error handed to onNoAd,
 * under the name the app's VK adapter uses. Only the members it calls.
 */
package com.my.target.errors;

public class AdError {
    /** The stand-in's code for "no ad for this slot". */
    public static final int NO_AD = 1;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
