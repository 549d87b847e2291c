package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.view.SmoothImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Test
	public void aNewAvatarIsUploadedAndShownFullScreen() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		UserInfoActivity info = AppSteps.fromMe(main, R.id.fragment_userinfo_photo_edit_layout, UserInfoActivity.class);

		// 从图库选一张图，系统裁剪后交回
		info.findViewById(R.id.act_userinfo_avatar_layout).performClick();
		// The store option in the avatar dialog starts a gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.store).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		// The gallery result carries a content URI, and the activity answers it by starting a
		// crop.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// The crop result hands back a 60×60 bitmap in the "data" extra; the wait that follows
		// holds until the server's user record names a .jpg photo.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// 上传后经 4/1 设为头像
		waitFor(() -> AppSteps.serverUser(info).matches(".*\"Photo\":\"[^\"]+\\.jpg\".*"));

		info.findViewById(R.id.act_userinfo_avatar_image).performClick();
		Intent full = shadowOf(info).getNextStartedActivity();
		// The full-screen view is given a local file path, which must point to an existing file.
		assertTrue(new File(full.getStringExtra("path")).isFile());
		SpaceImageDetailActivity detail = Robolectric.buildActivity(SpaceImageDetailActivity.class, full).setup()
				.get();
		View image = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(image instanceof SmoothImageView);
		assertNotNull(((SmoothImageView) image).getDrawable());
		// After 500 ms of animation the activity must still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(detail.isFinishing());
		// 点一下缩回原位置后关闭
		image.performClick();
		// Tapping the image runs the shrink animation, and after another 500 ms the activity is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(detail.isFinishing());
	}
}
