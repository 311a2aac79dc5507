/*
 * Holds the permission string for receiving map data.
 */
package com.obdalix.gogps;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.obdalix.gogps.permission.MAPS_RECEIVE";
    }
}
