// Stand-in for Google Play services' GeofencingRequest.
package com.google.android.gms.location;

import java.util.*;

public class GeofencingRequest {

	public static final int INITIAL_TRIGGER_ENTER = 1;
	final List<Geofence> geofences = new ArrayList<Geofence>();

	public static class Builder {

		private final GeofencingRequest request = new GeofencingRequest();

		/**
		 * Ignores the trigger, unlike Play services, which stores it.
		 */
		public Builder setInitialTrigger(int initialTrigger) {
			return this;
		}

		public Builder addGeofences(List<Geofence> geofences) {
			request.geofences.addAll(geofences);
			return this;
		}

		public GeofencingRequest build() {
			return request;
		}
	}
}
