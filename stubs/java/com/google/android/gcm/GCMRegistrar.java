// A plain stand-in for Google's GCM client library (com.google.android.gcm), which no package
// registry serves; written for this project. There is no push service here: a run delivers the
// registration and message intents to the app's GCMBaseIntentService itself.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Passes: this host stands in for a device with the push service. */
	public static void checkDevice(Context context) {
	}

	/** Passes: the manifest is the app's own concern here. */
	public static void checkManifest(Context context) {
	}

	/** Asks nothing: the id arrives only when a registration intent is delivered to the app's service. */
	public static void register(Context context, String... senderIds) {
	}

	/** The id last delivered to the app's service, "" before any. */
	public static String getRegistrationId(Context context) {
		// No app-version check here, unlike the GCM library, which gives "" once the app's version
		// has changed since registering.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, regId).commit();
	}
}
