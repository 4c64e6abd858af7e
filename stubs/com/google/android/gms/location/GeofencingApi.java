// Stand-in for Google Play services' GeofencingApi; setLocation plays the phone's location side.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.*;
import android.location.Location;
import com.google.android.gms.common.api.*;
import java.util.*;

public class GeofencingApi {

	private final Map<String, Geofence> geofences = new HashMap<>();

	/**
	 * Ignores the client, which Play services need connected.
	 */
	public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
		Set<String> ids = new HashSet<>(geofences.keySet());
		request.geofences.forEach(g -> ids.add(g.requestId));
		if (ids.size() > 100)
			return new PendingResult<>(new Status(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES));
		for (Geofence g : request.geofences) {
			g.intent = pendingIntent;
			geofences.put(g.requestId, g);
		}
		return new PendingResult<>(new Status(GeofenceStatusCodes.SUCCESS));
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
		geofences.values().removeIf(g -> pendingIntent.equals(g.intent));
		return new PendingResult<>(new Status(GeofenceStatusCodes.SUCCESS));
	}

	public void setLocation(Context context, Location location) throws PendingIntent.CanceledException {
		Map<PendingIntent, ArrayList<String>> entered = new HashMap<>();
		for (Geofence g : geofences.values()) {
			float[] distance = { 0 };
			if (location != null)
				Location.distanceBetween(location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance);
			// Fires on every call, not only on entry as Play services do; a null location leaves
			// distance 0, matching every geofence.
			if (distance[0] <= g.radius)
				entered.computeIfAbsent(g.intent, k -> new ArrayList<>()).add(g.requestId);
		}
		for (Map.Entry<PendingIntent, ArrayList<String>> e : entered.entrySet())
			e.getKey().send(context, 0, location == null
					? new Intent().putExtra(GeofencingEvent.ERROR, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)
					: new Intent().putExtra(GeofencingEvent.TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
							.putStringArrayListExtra(GeofencingEvent.IDS, e.getValue()));
	}
}
