/*
 * Stand-in for the GCM client library's GCMBaseIntentService, which can't be had (the push
 * service is a server that can't be rebuilt here). An IntentService that hands a received
 * message intent to onMessage, and a registration result to onRegistered, onUnregistered or
 * onError, as the service would receive them.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				onRegistered(context, id);
			}
		} else {
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
