// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

public class AdError {
    private final String message;

    /**
     * Unlike the Audience Network AdError, this stub holds only a message and has no error code.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    /** The load answer shared by every ad kind: filled, or an error for an empty id. */
    static void answerLoad(AdListener listener, Ad ad, boolean fill) {
        if (listener == null) {
            return;
        }
        if (fill) {
            listener.onAdLoaded(ad);
        } else {
            listener.onError(ad, new AdError("No placement id"));
        }
    }
}
