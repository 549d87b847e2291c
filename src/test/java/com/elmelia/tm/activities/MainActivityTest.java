package com.elmelia.tm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** 四个标签页各自界面里的一个控件 */
	private static final int[] PAGES = { R.id.rl_calendar_title_all, R.id.tasklist_viewpager, R.id.messageListView,
			R.id.fragment_userinfo_setting_layout };

	/** 只有含 page 控件的那一页显示着（主界面内容区里其他页都隐藏） */
	private static void assertShown(MainActivity main, int page) {
		// Idle first so the fragment changes from the last click are applied.
		ShadowLooper.idleMainLooper();
		for (int id : PAGES) {
			View v = main.findViewById(id);
			// Walk up to the direct child of main_content_layout, since that child's visibility is
			// what a tab switch changes. A control missing from the hierarchy leaves v null and
			// counts as hidden.
			while (v != null && ((View) v.getParent()).getId() != R.id.main_content_layout) {
				v = (View) v.getParent();
			}
			assertEquals(id == page, v != null && v.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void homeOpensOnItsTabsAfterLoginThePlusTabOffersATaskAndALogoutLeadsToLogin() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		assertShown(main, R.id.rl_calendar_title_all);

		main.findViewById(R.id.rbt_task).performClick();
		assertShown(main, R.id.tasklist_viewpager);
		main.findViewById(R.id.rbt_message).performClick();
		assertShown(main, R.id.messageListView);
		main.findViewById(R.id.rbt_me).performClick();
		assertShown(main, R.id.fragment_userinfo_setting_layout);

		// “+”弹出添加框，底部仍停在原来的标签
		main.findViewById(R.id.rbt_add).performClick();
		// "+" only opens the dialog. The checked tab and the shown page stay as they were.
		assertTrue(main.mAddTaskDialog.isShowing());
		assertTrue(((RadioButton) main.findViewById(R.id.rbt_me)).isChecked());
		assertShown(main, R.id.fragment_userinfo_setting_layout);
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_task).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddTaskActivity.class.getName(), next.getComponent().getClassName());
		// Starting the add-task screen must also drop the dialog field to null.
		assertNull(main.mAddTaskDialog);

		// 服务器让帐号下线：回到登录界面
		main.sendBroadcast(new Intent("com.elmelia.tm.logout"));
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The default is true, so a missing key fails as well.
		assertFalse(main.getSharedPreferences("share_data", 0).getBoolean("isLogin", true));
	}
}
