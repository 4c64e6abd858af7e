// Stand-in for Google Play services' PendingResult.
package com.google.android.gms.common.api;

import android.os.*;

public class PendingResult<R> {

	private final R result;

	/**
	 * Unlike Play services, this stub's result is fixed at construction, not delivered later.
	 */
	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
