/*
 * Static helpers used by the tests. offline replaces the connectivity records for both network
 * types with disconnected ones. idle advances the paused main looper's clock and runs every task
 * that comes due.
 */
package com.sms.cash.counter.calculator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the tests. */
public class TestSupport {

    /** Takes the mobile and Wi-Fi networks down, as the app checks them. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each type gets a NetworkInfo whose state is DISCONNECTED while its available flag stays
        // true, so only the connected state changes.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper's clock forward. */
    public static void idle(long millis) {
        // idle(0) runs tasks that are already due without moving the clock, which fetch's polling
        // loop relies on.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
