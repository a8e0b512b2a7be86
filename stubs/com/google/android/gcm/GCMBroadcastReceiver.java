/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver, which can't be had (the push
 * service is a server that can't be rebuilt here). The manifest declares it for the push intents
 * (RECEIVE, REGISTRATION); it hands each one to the app's service, the class GCMIntentService in
 * the app's package, as the library does.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
