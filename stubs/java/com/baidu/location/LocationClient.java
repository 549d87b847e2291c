/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device service the app
 * cannot use here). It hands on to Android's LocationManager: start() takes the newest last known
 * fix of its providers and delivers it once to the registered listeners on the main thread, as a
 * BDLocation of type 161 (Baidu's network fix); with no fix (or no permission) the type is 62,
 * Baidu's "no fix could be made".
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

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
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

	/** start() delivers a single fix, so there are no further updates to stop. */
	public void stop() {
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
