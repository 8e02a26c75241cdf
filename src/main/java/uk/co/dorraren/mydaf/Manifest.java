/*
 * Holds the app's MAPS_RECEIVE permission name as a compile-time string constant.
 */
package uk.co.dorraren.mydaf;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE = "uk.co.dorraren.mydaf.permission.MAPS_RECEIVE";
    } 
}
