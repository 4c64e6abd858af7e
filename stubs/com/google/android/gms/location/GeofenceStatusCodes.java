// Stand-in for Google Play services' GeofenceStatusCodes.
package com.google.android.gms.location;

public class GeofenceStatusCodes {
	public static final int SUCCESS = 0;
	public static final int GEOFENCE_NOT_AVAILABLE = 1000;
	public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
}
