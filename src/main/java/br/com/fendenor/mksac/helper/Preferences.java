/*
 * Wraps the mksac preferences with one shared editor: setters only stage values, and nothing is
 * written until save commits them. getInstance rebuilds the instance when the context yields a
 * different SharedPreferences object. The getters return an empty string when a value is unset,
 * which WebrunConnector treats as not configured.
 */
package br.com.fendenor.mksac.helper;

import android.content.*;

public class Preferences {

	private static Preferences instance;
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	private Preferences(SharedPreferences prefs) {
		this.prefs = prefs;
		editor = prefs.edit();
	}

	public static synchronized Preferences getInstance(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("mksac", Context.MODE_PRIVATE);
		if (instance == null || instance.prefs != prefs)
			instance = new Preferences(prefs);
		return instance;
	}

	public void setServerUrl(String url) {
		editor.putString("server_url", url);
	}

	public void setTokenAcesso(String token) {
		editor.putString("token_acesso", token);
	}

	public void setIDCliente(String idCliente) {
		editor.putString("id_cliente", idCliente);
	}

	public void save() {
		editor.commit();
	}

	public String getServerUrl() {
		return prefs.getString("server_url", "");
	}

	public String getTokenAcesso() {
		return prefs.getString("token_acesso", "");
	}
}
