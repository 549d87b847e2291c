package com.elmelia.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tmstub.BackendStandIn;

/**
 * 启动命令（mvn -q -B -o exec:java）：在本机回环地址上启动后端替身，把应用指向它，
 * 然后在 Robolectric 中像桌面一样打开清单里的启动界面，跟随应用自己打开的界面，
 * 打印每个界面和它上面可见的文字
 */
public final class Start {

	/** 等下一个界面的最长时间（毫秒） */
	private static final long WAIT_MS = 3000;

	public static void main(String[] args) throws Exception {
		BackendStandIn server = BackendStandIn.start(0, 0);
		System.setProperty("tm.api.url", "http://127.0.0.1:" + server.httpPort());
		System.setProperty("tm.tcp.host", "127.0.0.1");
		System.setProperty("tm.tcp.port", String.valueOf(server.tcpPort()));
		// JUnitCore collects failures instead of throwing them, so the server is always stopped
		// before the traces are printed.
		Result result = new JUnitCore().run(Run.class);
		server.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 only when the run passed. System.exit also ends the JVM if any non-daemon
		// threads are still running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** 在 Robolectric 中运行应用 */
	@RunWith(RobolectricTestRunner.class)
	public static final class Run {

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The walk ends when a screen starts nothing within WAIT_MS, even after the guide step
			// has been tried.
			while (intent != null) {
				// Each started intent must name its component explicitly, because the screen class
				// is loaded from that name.
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				print(activity);
				Intent next = waitForNext(activity);
				// Only a screen with a guide pager gets the simulated user step. Any other screen
				// that starts nothing ends the walk.
				if (next == null && userFinishesGuide(activity)) {
					next = waitForNext(activity);
				}
				if (next == null) {
					System.out.println("stopped at " + screen.getSimpleName() + ": it waits for the user");
				}
				intent = next;
			}
		}

		/** 运行主线程消息（包括延时的），直到界面打开下一个界面或超时 */
		private static Intent waitForNext(Activity activity) throws InterruptedException {
			long end = System.currentTimeMillis() + WAIT_MS;
			do {
				// Each pass moves the main looper's clock 100 ms ahead, separately from the
				// wall-clock WAIT_MS limit. Delayed messages longer than 3 s can therefore still
				// fire.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					return next;
				}
				Thread.sleep(10);
			} while (System.currentTimeMillis() < end);
			return null;
		}

		/** 引导界面：像用户一样翻到最后一页并点击它 */
		private static boolean userFinishesGuide(Activity activity) {
			View view = activity.findViewById(R.id.guideViewPager);
			if (!(view instanceof ViewPager)) {
				return false;
			}
			ViewPager pager = (ViewPager) view;
			// The adapter must be set. With zero pages, last is -1.
			int last = pager.getAdapter().getCount() - 1;
			pager.setCurrentItem(last);
			// Idling lays out the pages around the new current item before their views are
			// clicked.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("   (the user pages through " + (last + 1) + " guide pages and taps the last)");
			// Only attached page views are checked. Every one with a click listener is clicked, so
			// the page that owns the listener receives it.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View image = pager.getChildAt(i).findViewById(R.id.guideImageView);
				if (image.hasOnClickListeners()) {
					image.performClick();
				}
			}
			return true;
		}

		private static void print(Activity activity) {
			System.out.println("== " + activity.getClass().getSimpleName());
			printTexts(activity.getWindow().getDecorView());
		}

		private static void printTexts(View view) {
			// isShown is false when this view or any ancestor is hidden, so whole hidden subtrees
			// are skipped.
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				// Empty text falls back to the hint in brackets. Nothing is printed when both are
				// empty.
				if (text.getText().length() > 0) {
					System.out.println("   " + text.getText());
				} else if (text.getHint() != null) {
					System.out.println("   [" + text.getHint() + "]");
				}
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					printTexts(group.getChildAt(i));
				}
			}
		}
	}
}
