/*
 * Maps a geofencing status code to a string resource. Only not-available and too-many-geofences
 * have their own text, and every other code falls to the unknown-error message.
 */
package br.com.fendenor.mksac.geofences;

import android.content.Context;
import br.com.fendenor.mksac.vlc.R;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages {

	public static String getErrorString(Context context, int errorCode) {
		switch (errorCode) {
		case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
			return context.getString(R.string.geofence_not_available);
		case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
			return context.getString(R.string.geofence_too_many_geofences);
		default:
			return context.getString(R.string.unknown_geofence_error);
		}
	}
}
