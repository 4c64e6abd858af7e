/*
 * Gets the push token on a worker thread, stores it in its own MKRegistration preferences, and
 * subscribes it to /topics/<id_cliente> when the intent carries a client id. init only refreshes
 * the token, while subscribeProvedor also subscribes. getCurrentToken returns whatever was last
 * saved, which is null until a run has succeeded. An IOException from getToken is logged and
 * leaves the old token in place.
 */
package br.com.fendenor.mksac.gcm;

import android.app.IntentService;
import android.content.*;
import android.util.Log;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import java.io.IOException;

public class MKRegistrationIntentService extends IntentService {

	private static final String TAG = "MKRegistration";

	public MKRegistrationIntentService() {
		super(TAG);
	}

	public static void init(Context context) {
		context.startService(new Intent(context, MKRegistrationIntentService.class));
	}

	public static void subscribeProvedor(Context context, String idCliente) {
		context.startService(new Intent(context, MKRegistrationIntentService.class).putExtra("id_cliente", idCliente));
	}

	public static String getCurrentToken(Context context) {
		return context.getSharedPreferences(TAG, MODE_PRIVATE).getString("token", null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = InstanceID.getInstance(this).getToken("mksac", "GCM");
			getSharedPreferences(TAG, MODE_PRIVATE).edit().putString("token", token).commit();
			String idCliente = intent.getStringExtra("id_cliente");
			if (idCliente != null)
				GcmPubSub.getInstance(this).subscribe(token, "/topics/" + idCliente, null);
		} catch (IOException e) {
			Log.e(TAG, "Falha ao registrar no GCM", e);
		}
	}
}
