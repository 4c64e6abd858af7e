// Stand-in for Google Play services' InstanceID.
package com.google.android.gms.iid;

import android.content.*;
import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getSharedPreferences("gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	/**
	 * Ignores authorizedEntity; Play services issue real tokens online.
	 */
	public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
		if (!prefs.contains(scope))
			prefs.edit().putString(scope, UUID.randomUUID().toString()).commit();
		return prefs.getString(scope, null);
	}
}
