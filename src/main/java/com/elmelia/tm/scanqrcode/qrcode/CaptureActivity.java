package com.elmelia.tm.scanqrcode.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.elmelia.tm.R;
import com.elmelia.tm.activities.GroupInfoActivity;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.http.GroupHttp;
import com.elmelia.tm.utils.PermissionDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 扫描二维码：解码相机预览帧；群二维码（{"oper":"joingroup","groupid":"…"}）打开该群资料页以申请加入，
 * 其他内容显示出来
 */
public class CaptureActivity extends Activity {

	/**
	 * The group lookup posts its result back with this code. CaptureHandler opens the group only
	 * for this code.
	 */
	static final int MSG_GROUP_INFO = 1;

	Camera camera;
	private SurfaceView previewView;
	TextView promptView;
	private final QRCodeReader reader = new QRCodeReader();
	final Handler handler = new CaptureHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(new CaptureSurfaceCallback(this));
		promptView = (TextView) findViewById(R.id.tv_camera_prompt);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new CaptureCancelListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without camera permission nothing is opened, so onPause has no camera to release.
		if (!PermissionDialog.requirePermission(this, Manifest.permission.CAMERA, getPackageName(),
				getString(R.string.no_camera_permission))) {
			return;
		}
		// Camera.open throws when the camera is busy or refused. That is handled the same as
		// getting no camera back.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			promptView.setText(R.string.no_camera_permission);
			return;
		}
		// If the surface is not ready yet, CaptureSurfaceCallback attaches it once surfaceCreated
		// fires.
		if (previewView.getHolder().getSurface() != null && previewView.getHolder().getSurface().isValid()) {
			try {
				camera.setPreviewDisplay(previewView.getHolder());
			} catch (IOException e) {
				// 预览面暂不可用
			}
		}
		// The callback is registered before the preview starts, so the first frame is decoded.
		requestFrame();
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Callbacks are cleared before release, so no frame is delivered to a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * 等待下一帧预览
	 */
	final void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(new CapturePreviewCallback(this));
		}
	}

	/**
	 * 解一帧预览（NV21，亮度在前），解不出时等下一帧
	 */
	final void decodeFrame(byte[] data, int width, int height) {
		String text;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			requestFrame();
			return;
		} catch (ReaderException e) {
			requestFrame();
			return;
		} finally {
			// Reader state is cleared between frames, whether the decode succeeded or failed.
			reader.reset();
		}
		// Only reached on success. No frame is requested here, so scanning pauses until the dialog
		// is dismissed or the group lookup answers.
		onScanned(text);
	}

	/**
	 * Valid JSON with oper "joingroup" and a numeric groupid starts a lookup. Anything else is
	 * shown as text, including JSON with no groupid.
	 */
	private void onScanned(String text) {
		try {
			JSONObject json = new JSONObject(text);
			if ("joingroup".equals(json.optString("oper"))) {
				long groupId = Long.parseLong(json.getString("groupid"));
				promptView.setText(R.string.group_detail);
				new GroupHttp(this).getGroupInfo(groupId, handler, MSG_GROUP_INFO);
				return;
			}
		} catch (JSONException e) {
			// 不是群二维码
		} catch (NumberFormatException e) {
			// 群号不对
		}
		showInfo(text);
	}

	/**
	 * 打开群资料页，在那里申请加入
	 */
	final void openGroup(Group group) {
		Intent intent = new Intent(this, GroupInfoActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
		// The scanner closes, so going back from the group page does not return here.
		finish();
	}

	private void showInfo(String text) {
		Dialog dialog = new Dialog(this, R.style.dialog_displayqr);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_captureactivity_qrinfo);
		((TextView) dialog.findViewById(R.id.tv_dialog_captureactivity_info)).setText(text);
		dialog.findViewById(R.id.bt_dialog_captureactivity_info).setOnClickListener(
				new CaptureInfoDismissListener(this, dialog));
		dialog.show();
	}
}
