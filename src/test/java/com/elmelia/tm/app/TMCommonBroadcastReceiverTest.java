package com.elmelia.tm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elmelia.tm.service.TMCommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TMCommonBroadcastReceiverTest {

	/** 服务结束（发出 helpme）后，已登录时重新启动服务，未登录时不启动 */
	@Test
	public void theEndedServiceIsStartedAgainOnlyWhileLoggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences("share_data", 0);
		// Without isLogin set, ending the service must not restart it.
		Robolectric.buildService(TMCommonService.class).create().destroy();
		// Idling delivers the broadcast the destroyed service sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		ServiceController<TMCommonService> service = Robolectric.buildService(TMCommonService.class).create();
		// isLogin is set after create and before destroy, so it is the state at the service's end
		// that decides the restart.
		sp.edit().putBoolean("isLogin", true).commit();
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TMCommonService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
