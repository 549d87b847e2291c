/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (a device service the
 * app cannot use here): told of each fix by LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
