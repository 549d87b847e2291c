package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void emptyFeedbackIsRefusedAndAWrittenOneReachesTheServer() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		final long me = AppSteps.userId(main);
		FeedbackActivity feedback = AppSteps.fromMe(main, R.id.fragment_userinfo_feedback_layout, FeedbackActivity.class);

		// Whitespace-only text counts as empty, so submitting shows the empty tip and the screen
		// stays open.
		TestServer.text(feedback, R.id.feedback_content, "   ");
		feedback.findViewById(R.id.titlebar_more).performClick();
		// Idle the main looper so the toast posted by the click exists before the latest toast is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(feedback.getString(R.string.feedback_empty_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		TestServer.text(feedback, R.id.feedback_content, "提醒很好用");
		feedback.findViewById(R.id.titlebar_more).performClick();
		waitFor(feedback::isFinishing);
		// The server log line carries the sender's user id and the exact text that was submitted.
		waitFor(() -> TestServer.get().log().contains("feedback from user " + me + ": 提醒很好用"));
	}
}
