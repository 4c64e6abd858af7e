/*
 * Turns each push message into a row in the notificacao table and a system notification whose tap
 * opens MainActivity with all of the message's extras. notificar is shared with
 * GeofenceTransitionsIntentService. The caller's id serves as both the notification id and the
 * PendingIntent request code, so equal ids replace one notification and different ids stack.
 */
package br.com.fendenor.mksac.gcm;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import br.com.fendenor.mksac.activity.MainActivity;
import br.com.fendenor.mksac.helper.DatabaseHelper;
import br.com.fendenor.mksac.vlc.R;
import com.google.android.gms.gcm.GcmListenerService;

public class MKGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		String title = data.getString("title", getString(R.string.app_name));
		String message = data.getString("message");
		long id = new DatabaseHelper(this).insertNotification(title, message);
		Intent intent = new Intent(this, MainActivity.class).putExtras(data);
		// Messages with the AVALIAR key open without the stored row's id.
		if (!data.containsKey(MainActivity.AVALIAR))
			intent.putExtra(MainActivity.NOTIFICACAO_KEY, id);
		notificar(this, (int) id, title, message, intent);
	}

	public static void notificar(Context context, int id, String title, String text, Intent intent) {
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(id, new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
	}
}
