package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.befriend;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.openAddTask;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.pick;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.tcp.packet3.MessagePacket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMessageBadgeTest {

	@Test
	public void aReplyPushedForMyTaskShowsTheMessageTabBadge() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		SocialPeer zhao = SocialPeer.register("赵六");
		befriend(main, zhao);
		// 底部标签栏里“消息”的红点
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.rbt_message).getParent().getParent();
		final View badge = tabs.findViewById(R.id.btn_message_badge);

		// 我发给赵六的任务：我是发起人，没有未读
		AddTaskActivity add = openAddTask(main);
		pick(add, R.id.btn_revicer, zhao.id);
		((EditText) add.findViewById(R.id.edt_task_title)).setText("报销单");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);
		zhao.await(3, 2);
		// The first entry of zhao's event list is taken as the new task. Its ID is what the reply
		// refers to.
		JSONArray tasks = new JSONObject(zhao.get("/api/InitEvents")).getJSONArray("Data");
		assertFalse(badge.isShown());

		// 赵六在他的连接上回复，替身推送给我
		MessagePacket reply = new MessagePacket();
		reply.setText("已提交");
		reply.setMessageId(tasks.getJSONObject(0).getLong("ID"));
		reply.setLevel((byte) 1);
		zhao.send(reply.toBytes());
		// The badge must appear once the reply is pushed over my connection.
		waitFor(badge::isShown);
		zhao.close();
	}
}
