/*
 * Shows the signed-in user's profile, read from the local Friend table by server id, and sends
 * each edit through another screen. Name, phone and email each open ChangeUserInfoActivity with
 * their own request code, and onActivityResult copies the returned value into the view and the
 * in-memory user. A new avatar comes from the camera or the gallery, goes through the system crop
 * screen, is saved as a JPEG under a random name, recorded in the database and uploaded. Whether
 * anything changed is passed back to the caller when the title bar back button is pressed.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.command.NotifyPacket;
import com.elmelia.tm.utils.BitmapHelper;
import com.elmelia.tm.utils.FileUtils;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.dialog.ChangeUserPicDialog;

import java.io.File;
import java.util.UUID;

/**
 * 我的信息
 */
public class UserInfoActivity extends TMActivity implements
		ChangeUserPicDialog.CommonCallback {

	public static final String TAG = "===UserInfoActivity===";
	private BitmapUtils bitmapUtils;
	
	@ViewInject(R.id.act_userinfo_titlebar)
	View titleBar;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView  titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore; 
	
	@ViewInject(R.id.act_userinfo_avatar_image)
	ImageView userAvatar;
	@ViewInject(R.id.act_userinfo_username)
	TextView userName;
	@ViewInject(R.id.act_userinfo_phone)
	TextView userPhoneNum;
	@ViewInject(R.id.act_userinfo_email)
	TextView userEmail;
	private String avatarPath;
	
	private Friend user;
	private PopupWindow moreActionPopMenu;
	
	public static final String FLAG_USERINFO_ACTION = "is_userinfo_update";

	private boolean isUserInfoUpdate;
	
	/**
	 * Registered in onResume and unregistered in onPause, so update broadcasts arrive only while
	 * the screen is in the foreground.
	 */
	private BroadcastReceiver mReceiver = new UserInfoResultReceiver(this) ;

	
	/** 相机拍照 */
	public static final int RESULT_ID_FOR_CAMERA = 2;
	/** 从图库选择 ***/
	public static final int RESULT_ID_FOR_IMAGE_STORE = 1;
	/**裁剪图片*/
	public static final int RESULT_ID_CROP_PHOTO = 3;
	/**
	 * Target file for the camera picture. OnSeleteCamare sets it just before the camera starts,
	 * and getPhotoFromCamera reads it back.
	 */
	private Uri userPicTempUri;
	
	
	/**
	 * This is a result code, not a request code: setResult sends it together with the update flag.
	 * The request codes 1 to 3 and 10002 to 10004 must stay distinct, because onActivityResult
	 * tells the flows apart only by them.
	 */
	public static final int RESULT_UPDATE_USERINFO = 10001;
	/** 修改用户名  */
	public static final int REQUEST_CHANGE_USERNAME = 10002;
	public static final int REQUEST_CHANGE_PHONE = 10003;
	public static final int REQUEST_CHANGE_EMAIL = 10004;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must run after
		// setContentView and before init touches any view.
		ViewUtils.inject(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.action.update_userinfo");
		this.registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}
	
	private void init(){
		titleBarText.setText(R.string.my_info);
		titleBarMore.setVisibility(View.GONE);
		titleBarMore.setClickable(false);
		
		loadUIData();
	}
	
	
	/**
	 * 加载UI数据
	 */
	private void loadUIData(){
		try {
			// Takes the first Friend row whose SERVERID equals the current userId. With no row,
			// the views keep their layout defaults and avatarPath stays null.
			user = dbUtils.findFirst(Selector.from(Friend.class).where(
					WhereBuilder.b("SERVERID", "=", userId)));
			bitmapUtils = StorageUtils.createBitmapUtils(UserInfoActivity.this);
			
			if(user != null){
				userName.setText(user.getName());
				userPhoneNum.setText(user.getTel());
				userEmail.setText(user.getEmail());
				
				String photoName = user.getPhoto();
				if(!TextUtils.isEmpty(photoName) && bitmapUtils != null){
					// Only the file name is stored on the user, and the full path is rebuilt from
					// the avatar directory; for example, a photo name a.jpg becomes the avatar
					// directory plus separator plus a.jpg.
					avatarPath = StorageUtils.getAvatarDir(this)+File.separator+photoName;
					
					File avatarfile = new File(avatarPath);
					// A local copy is displayed directly; otherwise AppendHttp loads the image by
					// its name.
					if(avatarfile.exists()){
						bitmapUtils.display(userAvatar, avatarPath);
					}else{
						AppendHttp lh = new AppendHttp(this);
						lh.displayImage(userAvatar, photoName, bitmapUtils);
					}
				}else{
					userAvatar.setImageResource(R.drawable.defaultheadpic_small);
				}
			}
			
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	private ChangeUserPicDialog changeUserPickDialog ;
	/**
	 * Decodes the file on the calling thread; an empty path or a failed decode leaves the current
	 * image in place.
	 */
	protected void setUserAvatar(){
		if(!TextUtils.isEmpty(avatarPath)){
			Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
			if(bitmap != null && !bitmap.isRecycled()){
				userAvatar.setImageBitmap(bitmap);
			}
		}
	}
	
	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View view){
		// The update flag is sent under FLAG_USERINFO_ACTION with RESULT_UPDATE_USERINFO rather
		// than RESULT_OK, so the caller has to check for that code.
		Intent intent = new Intent();
		intent.putExtra(FLAG_USERINFO_ACTION, isUserInfoUpdate);
		setResult(RESULT_UPDATE_USERINFO, intent);
		finish();
	}
	
	private void hidePopView(){
		if(moreActionPopMenu != null && moreActionPopMenu.isShowing()){
			moreActionPopMenu.dismiss();
		}
	}
	
	@OnClick(R.id.act_userinfo_avatar_layout)
	public void onAvatarLayoutClick(View view){
		// The dialog is created once and then reused. The activity passes itself, and it
		// implements ChangeUserPicDialog.CommonCallback through OnSeleteCamare and OnSeleteStore.
		if(changeUserPickDialog == null){
			changeUserPickDialog = new ChangeUserPicDialog(this);
		}
		
		changeUserPickDialog.show(this);
	}
	
	@OnClick(R.id.act_userinfo_username_layout)
	public void onUserNameLayoutClick(View view){
		if(user != null){
			Intent intent = new Intent(this,ChangeUserInfoActivity.class);
			// action_to picks the field to edit: 0 for name, 1 for phone, 2 for email. Edits start
			// only once user has loaded, which keeps user non-null when onActivityResult handles
			// the result.
			intent.putExtra("action_to", 0);
			intent.putExtra("name", user.getName());
			startActivityForResult(intent, REQUEST_CHANGE_USERNAME);
		}
	}
	
	@OnClick(R.id.act_userinfo_phone_layout)
	public void onPhoneLayoutClick(View view){
		if(user != null){
			Intent intent = new Intent(this,ChangeUserInfoActivity.class);
			intent.putExtra("action_to", 1);
			startActivityForResult(intent, REQUEST_CHANGE_PHONE);
		}
	}
	
	@OnClick(R.id.act_userinfo_email_layout)
	public void onEmailLayoutClick(View view){
		if(user != null){
			Intent intent = new Intent(this,ChangeUserInfoActivity.class);
			intent.putExtra("action_to", 2);
			intent.putExtra("email", user.getEmail());
			// Forwards the flag this activity was started with, which is false when the caller did
			// not set it.
			boolean isActiveEmail = getIntent().getBooleanExtra("isActiveEmail",false);
			intent.putExtra("isActiveEmail",isActiveEmail);
			startActivityForResult(intent, REQUEST_CHANGE_EMAIL);
		}
	}
	
	@OnClick(R.id.act_userinfo_avatar_image)
	public void ontAvatarClick(View view){
		// Passes the avatar's on-screen position and size along with its path to the detail
		// screen, and overridePendingTransition(0, 0) turns off the default transition.
		int[] location = new int[2];
		userAvatar.getLocationOnScreen(location);
		
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("path", avatarPath);
		intent.putExtra("width", userAvatar.getWidth());
		intent.putExtra("height", userAvatar.getHeight());
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super.onActivityResult is reached only in that case.
		if (RESULT_OK == resultCode) { // 判断是否操作成功
			if (requestCode == RESULT_ID_FOR_IMAGE_STORE) {
				getPhotoFromAlbum(data);
			}else if(requestCode == RESULT_ID_FOR_CAMERA){
				getPhotoFromCamera();
			}else if(requestCode == RESULT_ID_CROP_PHOTO){
				getPhotoFromCrop(data);
			}else if(requestCode == REQUEST_CHANGE_USERNAME){
				if(data != null){
					// Each field edit updates the view and the in-memory user and sets the update
					// flag; nothing is written to the database here.
					String str = data.getStringExtra("field_value");
					userName.setText(str);
					isUserInfoUpdate = true;
					user.setName(str);
					Toast.makeText(this, R.string.update_name_succ, Toast.LENGTH_LONG).show();
				}
			}else if(requestCode == REQUEST_CHANGE_PHONE){
				if(data != null){
					String str = data.getStringExtra("field_value");
					userPhoneNum.setText(str);
					isUserInfoUpdate = true;
					user.setTel(str);	
					Toast.makeText(this, R.string.update_mobile_succ, Toast.LENGTH_LONG).show();
				}
			}else if (requestCode == REQUEST_CHANGE_EMAIL) {
				if(data!=null){
					String str = data.getStringExtra("field_value");
					userEmail.setText(str);
					isUserInfoUpdate = true;
					user.setEmail(str);
					Toast.makeText(this,R.string.update_email_succ,Toast.LENGTH_LONG).show();
					// Also sets is_email_change in the share_data preferences, the same file that
					// WelcomeActivity reads its flags from.
					SharedPreferences sp = this.getSharedPreferences("share_data", MODE_PRIVATE);
					boolean isChange_email = true;
					sp.edit().putBoolean("is_email_change",isChange_email).commit();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 从裁剪结果获取图片
	 */
	private void getPhotoFromCrop(Intent data){
		if(data != null){
			// cropPhoto asks for return-data, so the cropped bitmap arrives in the data extra. The
			// empty extension makes compressAndSavePic fall back to .jpg.
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");  
			if(photo != null && !photo.isRecycled()){
	        	String pics = "";
				compressAndSavePic(photo,pics);
	        }
		}
	}
	
	private void getPhotoFromCamera() {
		if(userPicTempUri != null){
			// cropPhoto returns false only when starting the crop screen throws. In that case the
			// camera file is decoded and saved uncropped, keeping its own extension.
			boolean isCropped = this.cropPhoto(userPicTempUri);
			if (isCropped == false) {
				String fileName = userPicTempUri.getPath();
				Bitmap bitmap = BitmapFactory.decodeFile(fileName);
				if(bitmap != null && !bitmap.isRecycled()){
					FileUtils fu = new FileUtils();
					String fileExtension = fu.getFileExtension(fileName);
					compressAndSavePic(bitmap,fileExtension);
				}
			}
		}
	}
	
	/**
	 * 从图库获取图片
	 */
	private void getPhotoFromAlbum(Intent data) {
		// Follows the same crop-or-save-directly rule as the camera path, and any exception ends
		// the method silently with the avatar unchanged.
		try {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				if (uri == null) {
					uri = (Uri) data.getExtras().get("data");
				}
				boolean isCropped = this.cropPhoto(uri);
				if (!isCropped) {
					Bitmap bm = MediaStore.Images.Media.getBitmap(this
							.getContentResolver(), uri);
					FileUtils fu = new FileUtils();
					String fileExtension = fu.getFileExtension(uri
							.toString());
					this.compressAndSavePic(bm, fileExtension);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 把图片压缩上传到服务器
	 */
	private void compressAndSavePic(Bitmap bitmap,String fileExtension){
		if(bitmap != null && !bitmap.isRecycled()){
			File file = new File(StorageUtils.getAvatarDir(this));
			String fileName;
			String fileExtension1 = fileExtension;
			// An empty extension defaults to .jpg; for example, a crop result is saved as a random
			// UUID plus .jpg inside the avatar directory.
			if(fileExtension1.length() == 0){
				fileExtension1 = ".jpg";
			}
			String imageName = UUID.randomUUID().toString()+fileExtension1;
			fileName = new File(file,imageName).getAbsolutePath();
			
			String newPath = BitmapHelper.saveJpegFile(bitmap, fileName);
			// An empty returned path means the save failed, and then the view, the database and
			// the server are all left untouched.
			if(!TextUtils.isEmpty(newPath)){
				avatarPath = newPath;
				userAvatar.setImageBitmap(bitmap);
				
				isUserInfoUpdate = true;
				if(user != null){
					// Only the bare name is stored, which matches how loadUIData rebuilds the
					// path. A failed database save is logged, and the upload still goes ahead.
					user.setPhoto(imageName);
					try {
						dbUtils.saveOrUpdate(user);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				
				uploadFileToServer(newPath,imageName);
			}
		}
	}
	
	/**
	 * 上传图片到服务器
	 */
	private void uploadFileToServer(String filePath,String fileName){
		try {
			File file = new File(filePath);
			// The upload is skipped unless the path names an existing regular file.
			if(file.isFile()){
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configHttpCacheSize(0);
				// Sends a multipart POST with the session token, the file name, an empty eventID,
				// t set to 1, the user id and the file. The reply goes to UserInfoUploadCallback
				// together with the file name.
				RequestParams params = new RequestParams();
				params.addBodyParameter("stoken", getToken());
				params.addBodyParameter("name", fileName);
				params.addBodyParameter("eventID", "");
				params.addBodyParameter("t", "1");
				params.addBodyParameter("id", String.valueOf(userId));
				params.addBodyParameter("files", file);
				String url = ApiUrls.buildApiUrl("/File/Upload");
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new UserInfoUploadCallback(this,fileName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void sendMessageToTcpServer(String msg){
		NotifyPacket packet = new NotifyPacket();
		packet.setStatus((byte) 4);
		packet.setText(msg);
		
		
		byte[] buffer = packet.toBytes();
		// A null or empty packet is not sent, and send errors are only logged.
		if (buffer != null && buffer.length != 0) {
			try {
				TcpSender.sendPacket(application, buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

	
	/**
	 * 调用系统的图片裁剪 裁剪为 300*300
	 * 
	 * @param uri
	 */

	
	public boolean cropPhoto(Uri uri) {
		// Returns true whenever the crop activity starts, and false only if starting it throws,
		// for example when no app handles the crop action.
		boolean b = true;
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Asks for a 300 by 300 square result that comes back inline as a bitmap in the result
			// intent.
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_ID_CROP_PHOTO);
			
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;

	}


	@Override
	public void OnSeleteCamare() {
		try {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size picture to a fresh UUID-named file in the temp
			// directory. Its URI is kept in userPicTempUri because getPhotoFromCamera does not
			// read the camera's result intent.
			File tmpDir = FileUtils.getTempDir(this);
			File cameraDataFile = new File(tmpDir, UUID.randomUUID()
					.toString());
			userPicTempUri = Uri.fromFile(cameraDataFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, userPicTempUri);
			startActivityForResult(Intent.createChooser(cameraIntent,
					"avatar_from_camera"), RESULT_ID_FOR_CAMERA);
		} catch (Exception e) {

		}
	}


	@Override
	public void OnSeleteStore() {
		try {
			// Lets the user pick any image through a chooser, and the result arrives under
			// RESULT_ID_FOR_IMAGE_STORE.
			Intent innerIntent = new Intent();
			innerIntent.setType("image/*");
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(innerIntent,
					"请从图库选取一张图片"), RESULT_ID_FOR_IMAGE_STORE);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes dismisses the popup menu if it is showing, and
		// then default handling runs.
		if(moreActionPopMenu != null && moreActionPopMenu.isShowing()){
			moreActionPopMenu.dismiss();
		}
		return super.onTouchEvent(event);
	}
}
