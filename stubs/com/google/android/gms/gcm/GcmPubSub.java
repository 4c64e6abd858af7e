// Stand-in for Google Play services' GcmPubSub.
package com.google.android.gms.gcm;

import android.content.*;
import android.os.Bundle;
import java.io.IOException;

public class GcmPubSub {

	private final SharedPreferences topics;

	private GcmPubSub(Context context) {
		topics = context.getSharedPreferences("gms.gcm.topics", Context.MODE_PRIVATE);
	}

	public static GcmPubSub getInstance(Context context) {
		return new GcmPubSub(context);
	}

	/**
	 * Saves locally here; Play services subscribe over the network.
	 */
	public void subscribe(String token, String topic, Bundle extras) throws IOException {
		topics.edit().putString(topic, token).commit();
	}
}
