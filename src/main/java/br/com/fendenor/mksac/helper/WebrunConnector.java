/*
 * Fetches the provider's Wi-Fi zone list and turns it into geofences; http is the shared request
 * helper, also used by HotSpotHelper. obterZonaWIFI reads the server URL and access token from
 * Preferences and downloads the list on a new thread. It stores the list with
 * DatabaseHelper.saveZones and appends the built geofences to the caller's list on the main
 * thread.
 */
package br.com.fendenor.mksac.helper;

import android.content.Context;
import android.os.*;
import android.util.Log;
import com.google.android.gms.location.Geofence;
import java.io.IOException;
import java.net.*;
import java.util.*;
import org.json.*;

public class WebrunConnector {

	private final Context context;

	public WebrunConnector(Context context) {
		this.context = context.getApplicationContext();
	}

	static String http(String url, String form) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A form turns the request into a POST carrying it as UTF-8; without a form the
			// request is a GET.
			if (form != null) {
				con.setDoOutput(true);
				con.getOutputStream().write(form.getBytes("UTF-8"));
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + con.getResponseCode() + " em " + url);
			// The \A delimiter makes the whole body one token; an empty body has no token and
			// yields "".
			Scanner body = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		} finally {
			con.disconnect();
		}
	}

	public void obterZonaWIFI(List<Geofence> itens) {
		Preferences preferences = Preferences.getInstance(context);
		String server = preferences.getServerUrl(), token = preferences.getTokenAcesso();
		// With no server URL or token the method returns without fetching or logging.
		if (server.isEmpty() || token.isEmpty())
			return;
		// The slash is added only when missing, so a server URL with or without a trailing slash
		// gives the same zonas_wifi path.
		String url = server + (server.endsWith("/") ? "" : "/") + "mk/zonas_wifi?token=";

		new Thread(() -> {
			try {
				JSONArray zonas = new JSONArray(http(url + URLEncoder.encode(token, "UTF-8"), null));
				new DatabaseHelper(context).saveZones(zonas);
				List<Geofence> novas = new ArrayList<Geofence>();
				for (int i = 0; i < zonas.length(); i++) {
					JSONObject zona = zonas.getJSONObject(i);
					novas.add(new Geofence.Builder()
							.setRequestId(zona.getString("cod"))
							.setCircularRegion(zona.getDouble("latitude"), zona.getDouble("longitude"), (float) zona.getDouble("raio"))
							.setExpirationDuration(Geofence.NEVER_EXPIRE)
							.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
							.build());
				}
				// The list is only touched on the main thread, and zones are appended to it, so
				// earlier entries stay.
				new Handler(Looper.getMainLooper()).post(() -> itens.addAll(novas));
			} catch (IOException | JSONException e) {
				Log.e("WebrunConnector", "Falha ao obter as zonas Wi-Fi", e);
			}
		}).start();
	}
}
