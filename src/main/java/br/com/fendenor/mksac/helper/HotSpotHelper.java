/*
 * Logs the stored user into a zone's captive hotspot. On a new thread it joins the zone's open
 * Wi-Fi network, then posts a URL-encoded form with username, password, hotspot token and zone cod
 * to /login on the dns host through WebrunConnector.http. autoLogin returns at once, and the
 * outcome only reaches the log.
 */
package br.com.fendenor.mksac.helper;

import android.content.Context;
import android.net.wifi.*;
import android.util.Log;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

public class HotSpotHelper {

	private static final String TAG = "HotSpotHelper";
	private final Context context;
	private final String token, login, senha;

	public HotSpotHelper(Context context, String token, String login, String senha) {
		this.context = context;
		this.token = token;
		this.login = login;
		this.senha = senha;
	}

	public void autoLogin(String SSID, String dns, String cod) {
		new Thread(() -> {
			// The SSID is quoted because WifiConfiguration holds SSIDs of this kind in double
			// quotes, which the comparison below expects.
			conectarWifi("\"" + SSID + "\"");
			try {
				String form = "username=" + URLEncoder.encode(login, "UTF-8") + "&password=" + URLEncoder.encode(senha, "UTF-8")
						+ "&token=" + URLEncoder.encode(token, "UTF-8") + "&cod=" + URLEncoder.encode(cod, "UTF-8");
				Log.i(TAG, "Login no hotspot: " + WebrunConnector.http("http://" + dns + "/login", form));
			} catch (IOException e) {
				Log.e(TAG, "Falha no login do hotspot " + dns, e);
			}
		}).start();
	}

	private void conectarWifi(String ssid) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int netId = -1;
		List<WifiConfiguration> redes = wifi.getConfiguredNetworks();
		for (int i = 0; redes != null && i < redes.size(); i++)
			if (ssid.equals(redes.get(i).SSID))
				netId = redes.get(i).networkId;
		// No saved network matched, so the SSID is added as an open network.
		if (netId == -1) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = ssid;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			netId = wifi.addNetwork(config);
		}
		wifi.enableNetwork(netId, true);
	}
}
