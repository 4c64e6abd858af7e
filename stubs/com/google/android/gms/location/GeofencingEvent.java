// Stand-in for Google Play services' GeofencingEvent: reads what GeofencingApi.setLocation sends.
package com.google.android.gms.location;

import android.content.Intent;
import java.util.*;

public class GeofencingEvent {

	static final String TRANSITION = "transition", ERROR = "error", IDS = "ids";
	private final Intent intent;

	private GeofencingEvent(Intent intent) {
		this.intent = intent;
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent);
	}

	public boolean hasError() {
		return intent.hasExtra(ERROR);
	}

	public int getErrorCode() {
		return intent.getIntExtra(ERROR, -1);
	}

	public int getGeofenceTransition() {
		return intent.getIntExtra(TRANSITION, -1);
	}

	public List<Geofence> getTriggeringGeofences() {
		List<Geofence> geofences = new ArrayList<Geofence>();
		// Rebuilds geofences from their request IDs only; Play services returns full geofences.
		for (String id : intent.getStringArrayListExtra(IDS))
			geofences.add(new Geofence.Builder().setRequestId(id).build());
		return geofences;
	}
}
