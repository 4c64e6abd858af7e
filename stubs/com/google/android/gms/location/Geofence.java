// Stand-in for Google Play services' Geofence.
package com.google.android.gms.location;

public class Geofence {

	public static final long NEVER_EXPIRE = -1;
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	String requestId;
	double latitude, longitude;
	float radius;
	android.app.PendingIntent intent;

	public String getRequestId() {
		return requestId;
	}

	public static class Builder {

		private final Geofence geofence = new Geofence();

		public Builder setRequestId(String requestId) {
			geofence.requestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			geofence.latitude = latitude;
			geofence.longitude = longitude;
			geofence.radius = radius;
			return this;
		}

		/**
		 * Ignored here, as is setTransitionTypes; Play services honour both.
		 */
		public Builder setExpirationDuration(long durationMillis) {
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			return this;
		}

		public Geofence build() {
			return geofence;
		}
	}
}
