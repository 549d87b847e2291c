package com.elmelia.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.elmelia.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void theLastGuidePageLeadsToLogin() {
		WelcomeActivity welcome = WelcomeActivityTest.launch();
		// The welcome screen must already have started the guide. Its intent is reused so the
		// guide is built exactly as the app launched it.
		Intent toGuide = shadowOf(welcome).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.circleIndicator);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());

		pager.setCurrentItem(4);
		// Idle the main looper so the pager lays out page 4 before its children are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View last = null;
		// The pager also keeps the neighbouring pages as children. The test expects only the last
		// page's image to carry a click listener, so that is how it is found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.guideImageView);
			if (image.hasOnClickListeners()) {
				last = image;
			}
		}
		assertNotNull(last);
		last.performClick();

		SharedPreferences sp = guide.getSharedPreferences("share_data", 0);
		assertTrue(sp.getBoolean("is_guide_loaded", false));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.btn_login));
		assertFalse(login.isFinishing());
	}
}
