/*
 * Stand-in for the GCM client library's GCMRegistrar, which can't be had (the push service is a
 * server that can't be rebuilt here). register asks for a registration id for the sender ids and,
 * playing the push service's part, issues one and hands it back to the app the way the service
 * would: a REGISTRATION intent carrying "registration_id", which GCMBroadcastReceiver passes on to
 * the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", registrationId);
		context.sendBroadcast(intent);
	}
}
