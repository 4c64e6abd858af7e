// Stand-in for Google Play services' GcmListenerService: a started intent's extras are the message.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.*;

public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public abstract void onMessageReceived(String from, Bundle data);
}
