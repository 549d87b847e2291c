package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.AppUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * 联系人、群组测试共用的操作
 */
final class SocialSteps {

	private SocialSteps() {
	}

	/** 取出 from 启动的、指向 cls 的 Intent，把界面建起来 */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
		if (intent == null) {
			throw new AssertionError(cls.getSimpleName() + " not started");
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 主界面“我”标签页中点一行，打开它启动的界面 */
	static <T extends Activity> T fromMe(ActivityController<MainActivity> main, int rowId, Class<T> cls) {
		main.get().findViewById(R.id.rbt_me).performClick();
		ShadowLooper.idleMainLooper();
		main.get().findViewById(rowId).performClick();
		return open(main.get(), cls);
	}

	/** 点最近弹出的菜单中的一项 */
	static void popupItem(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** 列表中第 position 个条目的视图 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** 应用当前用户向 peer 发好友申请（应用自己的包与发送），peer 同意，等到本地好友表里有他 */
	static void befriend(final Activity app, final SocialPeer peer) throws Exception {
		TwoStringPacket packet = new TwoStringPacket();
		packet.setFirstText(peer.phone);
		packet.setSecondText("");
		TcpSender.sendPacket(TMCommonApplication.getInstance(), packet.toBytes((byte) 1));
		peer.await(2, 2);
		// 对方稍后才答复：先等应用按发送结果同步到“待确认”
		awaitFriendState(app, peer.id, 1);
		peer.answerFriend(AppSteps.userId(app), 1);
		awaitFriendState(app, peer.id, 4);
	}

	/** 等到本地好友表中 user 的状态为 state */
	static void awaitFriendState(Activity app, final long user, final int state) throws Exception {
		final DbUtils db = DbUtils.create(app, AppUtils.getDbFileName(AppSteps.userId(app)));
		waitFor(() -> {
			Friend f = db.findFirst(Selector.from(Friend.class).where("SERVERID", "=", user));
			return f != null && f.getState() == state;
		});
	}
}
