package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elmelia.tm.R;

import org.robolectric.Robolectric;

/**
 * “我”相关测试共用的操作：打开“我”标签，点一行打开它的界面，读替身上自己的资料
 */
final class MeSteps {

	private MeSteps() {
	}

	/** 打开“我”标签，等自己的名字显示出来 */
	static void meTab(MainActivity main) throws Exception {
		main.findViewById(R.id.rbt_me).performClick();
		waitFor(() -> {
			TextView name = (TextView) main.findViewById(R.id.fragment_userinfo_detail_name);
			return name != null && name.getText().length() > 0;
		});
	}

	/** 点 from 上的控件，打开它启动的界面 */
	static <T extends Activity> T open(Activity from, int clickId, Class<T> screen) {
		from.findViewById(clickId).performClick();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 替身上自己的资料（/api/GetUserInfo 的 JSON） */
	static String serverUser(Activity activity) throws Exception {
		SharedPreferences sp = activity.getSharedPreferences("share_data", 0);
		return SocialPeer.http("/api/GetUserInfo?stoken=" + sp.getString("token", "") + "&id="
				+ sp.getLong("user_id", 0));
	}
}
