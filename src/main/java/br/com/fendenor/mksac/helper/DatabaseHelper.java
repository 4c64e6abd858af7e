/*
 * Holds the app's SQLite data: the logged-in user, a log of push notifications and the Wi-Fi zones
 * last downloaded. Reads go through query, which turns each row into a JSONObject of text values
 * keyed by column name. They also use first, which returns an empty object when nothing matches,
 * so callers meet missing data as a JSONException from getString or as optString defaults.
 */
package br.com.fendenor.mksac.helper;

import android.content.*;
import android.database.*;
import android.database.sqlite.*;
import android.text.TextUtils;
import org.json.*;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The zona columns in table order, used both to create the table and to copy each field out of
	 * the server's JSON.
	 */
	private static final String[] ZONA = { "cod", "latitude", "longitude", "raio", "ssid", "dns_hotspot",
			"token_hotspot", "site_inicial", "auto_login", "promocao", "link_promocao" };
	/**
	 * Set only by isPromotionZone, to the looked-up zone's cod, or to null when no such zone
	 * exists.
	 */
	private String zoneCodClicked;

	public DatabaseHelper(Context context) {
		super(context, "mksac.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE usuario (id INTEGER PRIMARY KEY, login_usuario, senha_usuario, token_usuario, telefone_usuario)");
		// SQLite fills date at insert time with local time as day/month/year hour:minute text.
		db.execSQL("CREATE TABLE notificacao (id INTEGER PRIMARY KEY AUTOINCREMENT, title, message, date DEFAULT (strftime('%d/%m/%Y %H:%M', 'now', 'localtime')))");
		db.execSQL("CREATE TABLE zona (" + TextUtils.join(", ", ZONA) + ", PRIMARY KEY (cod))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private JSONArray query(String sql, String... args) throws JSONException {
		JSONArray rows = new JSONArray();
		try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				// Every column is read as text, and a null column is left out, since
				// JSONObject.put with a null value removes the key.
				for (int i = 0; i < c.getColumnCount(); i++)
					row.put(c.getColumnName(i), c.getString(i));
				rows.put(row);
			}
		}
		return rows;
	}

	private JSONObject first(String sql, String... args) throws JSONException {
		JSONArray rows = query(sql, args);
		return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
	}

	public void insertUsuario(int id, String login, String senha, String token, String telefone) {
		getWritableDatabase().execSQL("INSERT INTO usuario VALUES (?, ?, ?, ?, ?)", new Object[] { id, login, senha, token, telefone });
	}

	public void removeUsuario() {
		getWritableDatabase().delete("usuario", null, null);
	}

	public JSONObject getUsuario() throws JSONException {
		return first("SELECT * FROM usuario");
	}

	public long insertNotification(String title, String message) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("message", message);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert("notificacao", null, values);
	}

	public String countNotifications() {
		return String.valueOf(DatabaseUtils.queryNumEntries(getReadableDatabase(), "notificacao"));
	}

	public String getNotifications() throws JSONException {
		return query("SELECT * FROM notificacao ORDER BY id DESC").toString();
	}

	public void saveZones(JSONArray zonas) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts commit together; if reading the JSON throws, endTransaction
		// rolls back and the old zones stay.
		db.beginTransaction();
		try {
			db.delete("zona", null, null);
			for (int i = 0; i < zonas.length(); i++) {
				ContentValues values = new ContentValues();
				// optString gives "" for absent keys, so every column gets a value.
				for (String campo : ZONA)
					values.put(campo, zonas.getJSONObject(i).optString(campo));
				db.insert("zona", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public JSONObject dadosAutoLoginZone(String cod) throws JSONException {
		return first("SELECT * FROM zona WHERE cod = ?", cod);
	}

	public boolean isPromotionZone(String cod) throws JSONException {
		JSONObject zona = dadosAutoLoginZone(cod);
		zoneCodClicked = zona.optString("cod", null);
		return "S".equalsIgnoreCase(zona.optString("promocao"));
	}

	public String getZoneCodClicked() {
		return zoneCodClicked;
	}
}
