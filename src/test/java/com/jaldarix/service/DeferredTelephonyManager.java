package com.jaldarix.service;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * A device tells a new PhoneStateListener the current call state later, on the main looper;
 * Robolectric does it inside listen(). This shadow defers it as a device does.
 */
@Implements(TelephonyManager.class)
public class DeferredTelephonyManager extends ShadowTelephonyManager {

	@Implementation
	@Override
	protected void listen(PhoneStateListener listener, int flags) {
		new Handler(Looper.getMainLooper()).post(() -> super.listen(listener, flags));
	}
}
