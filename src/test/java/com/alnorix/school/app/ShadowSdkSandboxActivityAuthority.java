/*
 * Robolectric shadow whose isSdkSandboxActivityIntent always answers false, so every intent a tab
 * starts is handled as an ordinary activity intent without touching the framework class.
 */
package com.alnorix.school.app;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityGroup children (LocalActivityManager.startActivity) fail at SDK 35 with a
 * NullPointerException in this framework class under Robolectric; no intent here is an SDK sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
