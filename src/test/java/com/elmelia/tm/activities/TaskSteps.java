package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.http.HttpBase;
import com.elmelia.tm.view.wheel.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务测试共用的操作：经由主界面的“+”新建任务，用时间滚轮和选人界面的返回值填写，读任务列表
 */
final class TaskSteps {

	private TaskSteps() {
	}

	/** 从主界面的“+”打开新建任务界面 */
	static ActivityController<AddTaskActivity> openAddTask(MainActivity main) {
		main.findViewById(R.id.rbt_add).performClick();
		// The "+" opens a dialog, and its add row is what starts AddTaskActivity.
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_task).performClick();
		return AppSteps.started(main, AddTaskActivity.class);
	}

	/** 点开时间按钮，把年份滚轮往后拨 yearsAhead 年，点确定 */
	static void pickTime(Activity activity, int buttonId, int yearsAhead) {
		activity.findViewById(buttonId).performClick();
		// The time picker is a PopupWindow; the latest one is the picker just opened by the click
		// above.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) popup.findViewById(R.id.year);
		// A yearsAhead of 0 leaves the year as it was but still confirms, so the time gets set.
		year.setCurrentItem(year.getCurrentItem() + yearsAhead);
		popup.findViewById(R.id.btn_enter).performClick();
	}

	/** 填标题、提交，等服务器确认后界面关闭 */
	static void submit(ActivityController<AddTaskActivity> controller, String title) throws Exception {
		final AddTaskActivity add = controller.get();
		((EditText) add.findViewById(R.id.edt_task_title)).setText(title);
		add.findViewById(R.id.btn_submit).performClick();
		// The screen only finishes once the server has confirmed the task; the controller is then
		// taken through to destroy so no AddTaskActivity is left behind.
		waitFor(add::isFinishing);
		controller.pause().stop().destroy();
	}

	/** 新建一个任务：to 为 null 时发给自己；yearsAhead 为负时不设时间 */
	static void addTask(MainActivity main, String title, SocialPeer to, int yearsAhead) throws Exception {
		ActivityController<AddTaskActivity> add = openAddTask(main);
		if (to != null) {
			AppSteps.pickMembers(add.get(), R.id.btn_revicer, to.person());
		}
		if (yearsAhead >= 0) {
			// A task for myself gets a start time and a task for someone else gets a finish time.
			pickTime(add.get(), to == null ? R.id.btn_starttime : R.id.btn_finishtime, yearsAhead);
		}
		submit(add, title);
	}

	/**
	 * 应用在响应线程上持 HttpBase.LOCK 把同步结果写库、发广播。持住这把锁即等正在写的同步做完，
	 * 也不会有新的同步广播插进来
	 */
	static Object syncLock() throws Exception {
		Field lock = HttpBase.class.getDeclaredField("LOCK");
		lock.setAccessible(true);
		// The field is static, so it is read with a null instance.
		return lock.get(null);
	}

	/** 等正在写库的同步做完，把它已排队的广播送到界面 */
	static void settle() throws Exception {
		// Holding the lock keeps any new sync from writing or broadcasting while the queued
		// broadcasts are delivered.
		synchronized (syncLock()) {
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * 任务页的一个子列表（先点它的标签）。换标签时 ViewPager 会销毁较远的子页（注销其接收器），
	 * Robolectric 却仍把注销前已排队的广播交给它（真机不会）：换标签前先送完已排队的广播，
	 * 换的过程中持住同步锁
	 */
	static List<TaskDBEntity> list(MainActivity main, int tabId, int listId) throws Exception {
		synchronized (syncLock()) {
			// Idling before each click delivers broadcasts while the page that queued them is
			// still registered.
			ShadowLooper.idleMainLooper();
			main.findViewById(R.id.rbt_task).performClick();
			ShadowLooper.idleMainLooper();
			main.findViewById(tabId).performClick();
			ShadowLooper.idleMainLooper();
		}
		ListView list = (ListView) main.findViewById(listId);
		List<TaskDBEntity> tasks = new ArrayList<TaskDBEntity>();
		ListAdapter adapter = list.getAdapter();
		// A missing adapter or a disabled list yields an empty result.
		for (int i = 0; adapter != null && list.isEnabled() && i < adapter.getCount(); i++) {
			tasks.add((TaskDBEntity) adapter.getItem(i));
		}
		return tasks;
	}

	static List<String> titles(List<TaskDBEntity> tasks) {
		List<String> titles = new ArrayList<String>();
		for (TaskDBEntity t : tasks) {
			titles.add(t.getTitle());
		}
		return titles;
	}

	/** 在任务页的子列表里点开标题为 title 的任务，打开详情界面 */
	static ActivityController<TaskInfoAcivity> open(MainActivity main, int tabId, int listId, String title)
			throws Exception {
		// Called for its tab switch and settling; the adapter is read again afterwards.
		list(main, tabId, listId);
		ListView list = (ListView) main.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((TaskDBEntity) list.getAdapter().getItem(i)).getTitle())) {
				// This builds a new row view for position i, not the one on screen. If its item
				// layout has a click listener it gets the click, otherwise the list's item click
				// is used.
				View row = list.getAdapter().getView(i, null, list);
				View item = row.findViewById(R.id.rl_item_layout);
				if (item != null && item.hasOnClickListeners()) {
					item.performClick();
				} else {
					list.performItemClick(row, i, i);
				}
				ActivityController<TaskInfoAcivity> info = AppSteps.started(main, TaskInfoAcivity.class);
				ShadowLooper.idleMainLooper();
				return info;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	/** 列表中标题为 title 的一行 */
	static View row(MainActivity main, int listId, String title) {
		ListView list = (ListView) main.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((TaskDBEntity) list.getAdapter().getItem(i)).getTitle())) {
				// The returned view is newly built from the adapter, not a child of the ListView.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError(title + " not listed");
	}
}
