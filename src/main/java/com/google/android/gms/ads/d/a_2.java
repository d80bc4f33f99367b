/*
 * Declares seven public static final int constants with consecutive values, grouped in a nested
 * class inside an outer class that has no members of its own.
 */
package com.google.android.gms.ads.d;

public final class a_2 {

    public static final class a_3 {
        public static final int s1 = 2131492927;
        public static final int s2 = 2131492928;
        public static final int s3 = 2131492929;
        public static final int s4 = 2131492930;
        public static final int s5 = 2131492931;
        public static final int s6 = 2131492932;
        public static final int s7 = 2131492933;
    }
}
