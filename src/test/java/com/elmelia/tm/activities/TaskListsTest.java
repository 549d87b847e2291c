package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.TaskSteps.addTask;
import static com.elmelia.tm.activities.TaskSteps.list;
import static com.elmelia.tm.activities.TaskSteps.row;
import static com.elmelia.tm.activities.TaskSteps.titles;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.packet3.TaskPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each test registers a fresh phone number against the shared TestServer and drives the app
 * through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

	/**
	 * Reads the list as it stands, without clicking tabs the way list() does, so an open list can
	 * be watched while a push arrives; a disabled list counts as empty.
	 */
	private static List<String> shownIn(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.isEnabled() && i < list.getAdapter().getCount(); i++) {
			titles.add(((TaskDBEntity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void tasksShowInTheListOfTheirDateAndStateAPushedOneAtOnceAndSearchFindsThem() throws Exception {
		SocialPeer friend = SocialPeer.register("朋友");
		final MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		long me = AppSteps.userId(main);

		addTask(main, "今天写周报", null, 0);
		addTask(main, "明年续签合同", null, 1);
		addTask(main, "帮我订票", friend, 1);
		// A yearsAhead of -1 leaves the time unset; the task is still expected in today's list.
		addTask(main, "交水电费", null, -1);
		// 在今天的列表里勾选完成
		waitFor(() -> titles(list(main, R.id.rbt_today_task, R.id.lv_task)).contains("交水电费"));
		// Ticking the finish button moves the task from today's list to the finished list.
		row(main, R.id.lv_task, "交水电费").findViewById(R.id.rbtn_finish).performClick();
		waitFor(() -> titles(list(main, R.id.rbt_finished_task, R.id.alv_task_list)).contains("交水电费"));

		// 朋友在第二条连接上新建任务抄送给我：推送一到，开着的抄送列表就刷新
		list(main, R.id.rbt_copytome_task, R.id.alv_cc_task_list);
		// By now the cc list is open, so the push has to refresh it in place; the wait below uses
		// shownIn rather than list() so no tab is clicked.
		TaskPacket packet = new TaskPacket((byte) 1);
		packet.setSeq(friend.id);
		packet.setTitle("季度总结");
		// The only receiver id is my own; names is an empty list.
		packet.setIds(new ArrayList<Long>(Collections.singletonList(me)));
		packet.setNames(new ArrayList<String>());
		friend.send(packet.toBytes());
		final ListView cc = (ListView) main.findViewById(R.id.alv_cc_task_list);
		waitFor(() -> shownIn(cc).contains("季度总结"));

		assertEquals(Arrays.asList("今天写周报"), titles(list(main, R.id.rbt_today_task, R.id.lv_task)));
		assertEquals(Arrays.asList("明年续签合同"), titles(list(main, R.id.rbt_later_task, R.id.lv_later_task)));
		assertEquals(Arrays.asList("帮我订票"), titles(list(main, R.id.rbt_other_task, R.id.alv_other_task_list)));
		assertEquals(Arrays.asList("季度总结"), titles(list(main, R.id.rbt_copytome_task, R.id.alv_cc_task_list)));
		assertEquals(Arrays.asList("交水电费"), titles(list(main, R.id.rbt_finished_task, R.id.alv_task_list)));
		final RadioButton later = (RadioButton) main.findViewById(R.id.rbt_later_task);
		// The later tab's label carries its task count, here R.string.later formatted with 1 for
		// the single task set a year ahead.
		waitFor(() -> later.getText().toString().equals(main.getString(R.string.later, 1)));

		// 搜索：按标题中的词找到任务，无关的不出现
		SearchTaskActivity search = AppSteps.open(main, R.id.btn_search, SearchTaskActivity.class);
		((EditText) search.findViewById(R.id.edt_search)).setText("续签");
		final ListView found = (ListView) search.findViewById(R.id.lv_search_task);
		// Results come in asynchronously; waiting for a first row comes before asserting there is
		// exactly one title.
		waitFor(() -> found.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("明年续签合同"), shownIn(found));
		friend.close();
	}
}
