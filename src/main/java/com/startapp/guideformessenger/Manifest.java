/*
 * Holds permission name strings as constants so code can refer to them without literal text.
 */
package com.startapp.guideformessenger;

public final class Manifest {

    public static final class permission {

        public static final String INTERNET = "android.permission.INTERNET";
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    }
}
