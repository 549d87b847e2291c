package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** 日程页当天列表：标题 -> 显示的时间（回到主界面时刷新） */
	static Map<String, String> todayList(ActivityController<MainActivity> controller) {
		// The list refreshes only when the main screen is returned to, which pause then resume
		// simulates.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		Map<String, String> shown = new LinkedHashMap<String, String>();
		ListView list = (ListView) controller.get().findViewById(R.id.calendarList);
		ListAdapter adapter = list.getAdapter();
		// A disabled list or a null adapter counts as empty.
		for (int i = 0; adapter != null && list.isEnabled() && i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_shdu_event_title);
			TextView time = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_shedu_time);
			// LinkedHashMap keeps display order. With duplicate titles, the later row's time wins.
			shown.put(title.getText().toString(), time.getText().toString());
		}
		return shown;
	}

	/** 等当天列表中有（或没有）这个日程：结果同步进本地库后才显示 */
	static void waitListed(ActivityController<MainActivity> controller, String title, boolean listed)
			throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Each check refreshes the list again. It gives up after 30 s of wall time, checking every
		// 100 ms.
		while (todayList(controller).containsKey(title) != listed) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	/** 点开当天列表中的日程，打开详情界面 */
	static TaskInfoAcivity open(ActivityController<MainActivity> controller, String title) {
		ListView list = (ListView) controller.get().findViewById(R.id.calendarList);
		// The adapter must be set, and the title must already be listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.tv_shdu_event_title)).getText().toString())) {
				row.performClick();
				return Robolectric.buildActivity(TaskInfoAcivity.class,
						shadowOf(controller.get()).getNextStartedActivity()).setup().get();
			}
		}
		throw new AssertionError(title + " not listed");
	}

	@Test
	public void createsAnAllDayAndATimedEventAndEditsOne() throws Exception {
		ActivityController<MainActivity> controller = AppSteps.registerToMain(TestServer.newPhone());
		AppSteps.addEvent(controller.get(), "年会", true);
		AppSteps.addEvent(controller.get(), "周会", false);
		Map<String, String> today = todayList(controller);
		// All-day events show "全天". Timed events show HH:mm-HH:mm.
		assertEquals("全天", today.get("年会"));
		assertTrue(today.get("周会").matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));

		TaskInfoAcivity info = open(controller, "周会");
		info.findViewById(R.id.btn_edit).performClick();
		final AddEventAcivity edit = Robolectric.buildActivity(AddEventAcivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("周会", ((EditText) edit.findViewById(R.id.edt_event_title)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_event_title)).setText("周例会");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(edit::isFinishing);
		AppSteps.waitForEvent(controller.get(), "周例会");
		today = todayList(controller);
		assertTrue(today.containsKey("周例会"));
		assertFalse(today.containsKey("周会"));
	}

	@Test
	public void theCreatorCancelsOneEventAndAParticipantQuitsAnother() throws Exception {
		String participantPhone = TestServer.newPhone();
		// The participant registers first. Registering the creator replaces that session, but the
		// participant's id is kept.
		long participant = AppSteps.userId(AppSteps.registerToMain(participantPhone).get());
		ActivityController<MainActivity> creator = AppSteps.registerToMain(TestServer.newPhone());
		AppSteps.addEvent(creator.get(), "评审", false, participant);
		AppSteps.addEvent(creator.get(), "聚餐", false, participant);
		// Refreshes the list so both rows exist before one is opened.
		todayList(creator);

		final TaskInfoAcivity info = open(creator, "评审");
		info.findViewById(R.id.btn_cancel).performClick();
		final String cancelled = info.getString(R.string.cancel_event_success);
		waitFor(() -> ShadowToast.showedToast(cancelled));
		// The cancelled event must leave the creator's list.
		waitListed(creator, "评审", false);

		ActivityController<MainActivity> other = AppSteps.loginToMain(participantPhone);
		waitListed(other, "聚餐", true);
		// The participant never sees the cancelled event.
		assertFalse(todayList(other).containsKey("评审"));
		TaskInfoAcivity joined = open(other, "聚餐");
		joined.findViewById(R.id.btn_exit).performClick();
		final String left = joined.getString(R.string.exit_event_success);
		waitFor(() -> ShadowToast.showedToast(left));
		// After quitting, the event disappears from the participant's list.
		waitListed(other, "聚餐", false);
	}
}
