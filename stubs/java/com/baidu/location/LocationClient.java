/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device service the app
 * cannot use here). It hands on to Android's LocationManager: start() and requestLocation() take the
 * newest last known fix of its providers and deliver it to the registered listeners on the main
 * thread, as a BDLocation of type 161 (Baidu's network fix); with no fix (or no permission) the type
 * is 62, Baidu's "no fix could be made".
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** @return 0 when a fix is on its way, 1 when the client is not started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation result = new BDLocation();
		Location fix = lastKnownFix();
		if (fix != null) {
			result.setLocType(161);
			result.setLatitude(fix.getLatitude());
			result.setLongitude(fix.getLongitude());
		} else {
			result.setLocType(62);
		}
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : targets) {
					l.onReceiveLocation(result);
				}
			}
		});
	}

	private Location lastKnownFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				l = null;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}
}
