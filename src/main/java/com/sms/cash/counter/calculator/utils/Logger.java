/*
 * Receives log messages and exceptions; both method bodies are empty, so nothing is output.
 */
package com.sms.cash.counter.calculator.utils;

public class Logger {

    public static void logMessage(String tag,String message) {
    }

    public static void logException(Exception e) {
    }
}
