/*
 * On entry into a geofence, looks up the zone that DatabaseHelper.saveZones stored under the
 * geofence's request id. It then posts a notification whose tap opens MainActivity, either on the
 * zone's promotion link or on its map with the start site and auto-login flag. Error events are
 * logged and other transitions are dropped.
 */
package br.com.fendenor.mksac.geofences;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import br.com.fendenor.mksac.activity.MainActivity;
import br.com.fendenor.mksac.gcm.MKGcmListenerService;
import br.com.fendenor.mksac.helper.DatabaseHelper;
import br.com.fendenor.mksac.vlc.R;
import com.google.android.gms.location.*;
import org.json.*;

public class GeofenceTransitionsIntentService extends IntentService {

	protected static final String TAG = "GeofenceTransitionsIS";

	public GeofenceTransitionsIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent event = GeofencingEvent.fromIntent(intent);
		if (event.hasError()) {
			Log.e(TAG, GeofenceErrorMessages.getErrorString(this, event.getErrorCode()));
			return;
		}
		if (event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER)
			return;

		DatabaseHelper db = new DatabaseHelper(this);
		for (Geofence geofence : event.getTriggeringGeofences()) {
			String cod = geofence.getRequestId();
			try {
				JSONObject zona = db.dadosAutoLoginZone(cod);
				Intent abrir = new Intent(this, MainActivity.class).putExtra("cod", cod);
				if (db.isPromotionZone(cod))
					abrir.putExtra(MainActivity.PROMOCAO, true).putExtra("linkPromocao", zona.getString("link_promocao"));
				else
					abrir.putExtra(MainActivity.MAPA_ZONA, true).putExtra("ID", cod)
							.putExtra("site_inicial", zona.getString("site_inicial"))
							.putExtra("auto_login", zona.getString("auto_login"));
				// Using cod.hashCode() as the id keeps one notification per zone, so re-entering a
				// zone replaces its notification instead of adding another.
				MKGcmListenerService.notificar(this, cod.hashCode(), getString(R.string.app_name), zona.getString("ssid"), abrir);
			} catch (JSONException e) {
				// An unknown cod gives an empty zone object, so the first getString throws and
				// only this zone is skipped.
				Log.e(TAG, "Zona desconhecida: " + cod, e);
			}
		}
	}
}
