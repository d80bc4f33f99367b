// Stand-in for the Facebook Audience Network SDK: plain code, no real ad service.
package com.facebook.ads;

/** Marker for the ad objects handed to listeners. */
public interface Ad {
}
