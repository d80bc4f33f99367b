/*
 * Redirects the app's network target by overwriting both EncodedStrings arrays with the encoded
 * base URL; tests call it before a launch and again in teardown to restore.
 */
package com.sms.cash.counter.calculator.request;

/**
 * Points the app's settings and crash-report requests at a server on this machine: the base URL
 * is written into EncodedStrings in the app's own encoding (each char code plus 4).
 */
public class LocalServer {

    public static void pointAppAt(String baseUrl) {
        byte[] encoded = new byte[baseUrl.length()];
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = (byte) (baseUrl.charAt(i) + 4);
        }
        EncodedStrings.encoded1 = encoded;
        // encoded2 gets its own copy, so a later change to one array does not show in the other.
        EncodedStrings.encoded2 = encoded.clone();
    }
}
