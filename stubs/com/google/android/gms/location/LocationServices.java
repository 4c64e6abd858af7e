// Stand-in for Google Play services' LocationServices.
package com.google.android.gms.location;

public class LocationServices {
	/**
	 * A plain string here; Play services uses an Api object.
	 */
	public static final Object API = "LocationServices.API";
	public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
