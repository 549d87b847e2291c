/*
 * Profile screen fragment. It shows the user's name, phone, email and avatar from the local Friend
 * table, plus badges for unread system messages, new contacts and a pending update, and each click
 * opens a related screen. onCreateView injects the views and then init sets up the title bar,
 * badges and download manager. onResume registers a receiver, refreshes the screen, may refetch
 * user info for the email state, and sets badge visibility. onPause unregisters that receiver, so
 * the two must stay paired. The version row starts a server check whose result goes to the
 * fragment's handler.
 */
package com.elmelia.tm.fragments;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.readystatesoftware.viewbadger.BadgeView;
import com.elmelia.tm.R;
import com.elmelia.tm.activities.FeedbackActivity;
import com.elmelia.tm.activities.SettingActivity;
import com.elmelia.tm.activities.SystemMessageActivity;
import com.elmelia.tm.activities.UserContactActivity;
import com.elmelia.tm.activities.UserInfoActivity;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.scanqrcode.qrcode.CaptureActivity;
import com.elmelia.tm.utils.AppUpdater;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class UserInfoFragment extends TMFragment{

	protected static final String TAG = "===UserInfoFragment===";
	private BadgeView badgeView;
	private BadgeView versionBadgeView;
	/**
	 * Set in init only when the fragment is attached. Every click handler except the version row
	 * checks it for null before starting anything.
	 */
	FragmentActivity mContext;
	
	@ViewInject(R.id.fragment_userinfo_detail_avatar)
	ImageView userAvatar;
	@ViewInject(R.id.fragment_userinfo_detail_name)
    TextView userName;
	@ViewInject(R.id.fragment_userinfo_detail_phonenum)
    TextView userPhoneNum;
	@ViewInject(R.id.fragment_userinfo_detail_email)
    TextView userEmail;
	@ViewInject(R.id.fragment_userinfo_system_msg_badage)
    ImageView imageBadge;
	@ViewInject(R.id.btn_version_badge)
	Button versionButton;
	@ViewInject(R.id.fragment_userinfo_version_code)
    TextView version;
	@ViewInject(R.id.btn_contact_badge)
	Button btn_contact_badge;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.btn_message_badge)
	Button msgButton;
	
	/**
	 * Loaded by setUI from the Friend table. reloadUserInfo reads it and sends no request when it
	 * is null.
	 */
	Friend user;
	VersionEntity serverEntity;
    private BitmapUtils bitmapUtils;
	private static final int CHOOSE_PIC = 0, PHOTO_PIC = 1;
	
	BadgeView contactBadgeView;
    /**
     * Created with the fragment, and registered only between onResume and onPause.
     */
    private BroadcastReceiver receiver = new UserInfoReceiver(this);

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_userinfo, container, false);
		// Injection must come before init, which uses the injected title bar views and badge
		// target buttons.
		ViewUtils.inject(this, view);
		init();
		
		return view;
	}
	
	private void init(){
		
		titleBarBack.setVisibility(View.INVISIBLE);
		titleBarMore.setVisibility(View.GONE);
		titleBarText.setText(R.string.me);
		// When there is no activity, mContext, the badges and the download manager all stay unset.
		if(getActivity() != null){
			mContext = getActivity();
			initBageView(msgButton);
			initUserInfo(btn_contact_badge);
			 downLoadManager=(DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);  
		}
	}
	
	
	/**
	 * Fills the version label. When a user ID is set, it loads the Friend row with that server ID
	 * and fills name, phone, email and avatar. A missing row leaves those fields unchanged.
	 */
	final void setUI(){
		String versionName = AppUtils.getVersionName(mContext);
		String versionNum= mContext.getResources().getString(R.string.app_version);
		String content = String.format(versionNum, versionName);
		version.setText(content);
		// With userId 0, the lookup is skipped and user keeps its earlier value.
		if(userId != 0){
			try {
				user = dbUtils.findFirst(Selector.from(Friend.class).where(
						WhereBuilder.b("SERVERID", "=", userId)));
				bitmapUtils = StorageUtils.getBitmapUtils(getActivity());
	            if (user != null) {
	                userName.setText(user.getName());
	                userPhoneNum.setText(user.getTel());
	                if(!TextUtils.isEmpty(user.getEmail())){
	                	// isActive is true only when getIsActiveEmail() is 0 or less. For example,
	                	// 1 selects email_unactive_tip and 0 selects email_active_tip.
	                	boolean isActive = user.getIsActiveEmail() > 0?false:true;
	                	String active = isActive?mContext.getResources().getString(R.string.email_active_tip):mContext.getResources().getString(R.string.email_unactive_tip);
	                	String email = String.format(active, user.getEmail());
	                		userEmail.setText(email);
	                }
	                String photoName = user.getPhoto();
	                if (!TextUtils.isEmpty(photoName)) { 	                  
	                   if(bitmapUtils != null){
	                	   String imagePathString = StorageUtils.getImageDirectory(getActivity());
	                	   String filePath  = imagePathString + File.separator + photoName;
	                	   File file = new File(filePath);
	                		    // An avatar file already in the image directory is shown directly.
	                		    // Otherwise AppendHttp loads it by photo name.
	                		    if(file.exists()){
	                		    	bitmapUtils.display(userAvatar,filePath);
	                			}else{
	                				new AppendHttp(mContext).displayImage(userAvatar, photoName,bitmapUtils);
	                			}
	                   }
	                }
	            }
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Broadcasts sent while paused are not received, so each resume rereads state from the
		// database and preferences.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.hampoo.action.sysmsg.loaded");
		iFilter.addAction("com.hampoo.init.system.message.list");
		iFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		iFilter.addAction("com.elmelia.tm.save.myself");
		iFilter.addAction("com.hampoo.get_new_contact");
		iFilter.addAction("com.hampoo.not_new_contact");
		getActivity().registerReceiver(receiver, iFilter);
		// setUI must run before reloadUserInfo, which needs the user that setUI loads.
		setUI();
		reloadUserInfo();
		loadAndSetTag();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("MainActivity");
		// A stored recommend value of 0 shows the contact badge. Any other value, including the -1
		// default for a missing key, hides it.
		if(sp.getInt("recommend", -1)==0){
			contactBadgeView.show();
		}else{
			contactBadgeView.hide();
		}
	}
     
     @Override
     public void onStart() {
    	 super.onStart();
     }
     
	@Override
	public void onPause() {
		super.onPause();
		// Unregistration is guarded by the same attachment check that registration in onResume
		// relies on.
		if(getActivity()!= null){
			getActivity().unregisterReceiver(receiver);
			MobclickAgent.onPageEnd("MainActivity");
		}
	}
	
	 @Override
     public void onStop() {
		 super.onStop();
     }
	
	
	/**
	 * Refetches user info only when the loaded user has an email and the preferences mark that
	 * email as changed or not yet active. The response goes to EmailActiveCallback.
	 */
	private void reloadUserInfo(){
		if(null != user){
			String email = user.getEmail();
			if(!TextUtils.isEmpty(email)){
				boolean isActiveEmail = sp.getBoolean("is_email_active", false);
				boolean isChangeEmail = sp.getBoolean("is_email_change", false);
				if(isChangeEmail||!isActiveEmail){
					String apiUrl = ApiUrls.buildApiUrl("/api/GetUserInfo");
					// For userId 42, the URL ends with "?stoken=" followed by the token and then
					// "&id=42".
					String url = apiUrl + "?stoken="+getToken()  + "&id=" + userId ;
					// The request uses a 5000 ms connection timeout.
					HttpUtils httpUtils = new HttpUtils(5000);
					httpUtils.send(HttpRequest.HttpMethod.GET, url, new EmailActiveCallback(this));
				}
			}
		}
	}
	
	/**
	 * Shows the version badge when the update_red_dot preference is set; this method only ever
	 * shows it. The message badge is shown if any SysMessage row has STATE 4, and hidden
	 * otherwise.
	 */
	final void loadAndSetTag(){  
		 if(getActivity()!= null){
			 boolean new_version_dot=sp.getBoolean("update_red_dot",false);
			 if(new_version_dot){
				 showVersionBadge(versionButton);
			 }  
		    	try {
					// state 4: unread system messages
					List<SysMessage> sysListUnread = dbUtils.findAll(Selector.from(SysMessage.class).where(WhereBuilder.b("STATE", "=", 4)));
				    // A null or empty result hides the message badge.
				    if(sysListUnread!= null && sysListUnread.size() > 0){
				    	 showBadgeView();
				    }else{
				    	hideMsgbadge();
				    }
		    } catch (DbException e) {
			   	e.printStackTrace();
		    }
		}
	}
	/**
	 * Does nothing until initBageView has created the badge.
	 */
	public void showBadgeView() {
		if(badgeView != null){
			badgeView.show();
		}
	}

	/**
	 * Creates the message badge on the given view, hidden, with the same size, color and position
	 * settings as the other two badges.
	 */
	public void initBageView(View targetView) {
		badgeView = new BadgeView(getActivity(), targetView);
		Resources res = getResources();
		badgeView.setWidth(res.getDimensionPixelSize(R.dimen.badge_width));
		badgeView.setHeight(res.getDimensionPixelSize(R.dimen.badge_hight));
		badgeView.setTextColor(res.getColor(R.color.light_red));
		badgeView.setBadgePosition(5);
		badgeView.hide();
	}
	
	public void hideMsgbadge() {
		if(badgeView != null && badgeView.isShown()){
			badgeView.hide();
		}
	}
	
	/**
	 * The badge is created on first use and reused afterwards, so later calls keep the first
	 * target view. Size, color and position are reapplied before each show.
	 */
	public void showVersionBadge(View targetView) {
		if(versionBadgeView == null){
			versionBadgeView = new BadgeView(getActivity(), targetView);
		}
		Resources res = getResources();
		versionBadgeView.setWidth(res.getDimensionPixelSize(R.dimen.badge_width));
		versionBadgeView.setHeight(res.getDimensionPixelSize(R.dimen.badge_hight));
		versionBadgeView.setTextColor(res.getColor(R.color.light_red));
		versionBadgeView.setBadgePosition(5);
		versionBadgeView.show();
	}
	
	/**
	 * Both hides the badge and sets it invisible. If the badge was never created, nothing happens.
	 */
	public void hideVersionbadge() {
		if(versionBadgeView != null){
			versionBadgeView.hide();
			versionBadgeView.setVisibility(View.INVISIBLE);
		}
	}
	
	@OnClick(R.id.fragment_userinfo_photo_edit_layout)
	public void onUserInfoClick(View view){
		if(mContext != null){
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			//用于判断用户邮箱是否验证
			intent.putExtra("isActiveEmail", isActiveEmail);
			// Started through the activity, so the result goes to the activity's onActivityResult,
			// not this fragment's.
			mContext.startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Defaults to false. Its value is passed to the profile screen.
	 */
	boolean isActiveEmail;
	
	@OnClick(R.id.fragment_userinfo_contact_layout)
	public void onContactClick(View view){
		if(mContext != null){
			Intent intent = new Intent(mContext, UserContactActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@OnClick(R.id.fragment_userinfo_qrcode_layout)
	public void onScanQRCodeClick(View view){
		if(mContext != null){
			startActivity(new Intent(getActivity(), CaptureActivity.class));
		}
	}
	

	@OnClick(R.id.fragment_userinfo_system_msg_layout)
	public void onSystemImgClick(View view){
		if(mContext != null){
			Intent intent = new Intent(mContext, SystemMessageActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@OnClick(R.id.fragment_userinfo_feedback_layout)
	public void onFeedbackClick(View view){
		if(mContext != null){
			Intent intent = new Intent(mContext, FeedbackActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@OnClick(R.id.fragment_userinfo_version_layout)
	public void onVersionClick(View view){
		// Without a network, it only shows a toast.
		if(!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.error_net_unable, Toast.LENGTH_SHORT).show();
		} else {
			// Starts the version check, clears the update dot on screen and in preferences, and
			// broadcasts the system-message refresh action, which this fragment also receives
			// while resumed.
			getServerVersion();
			hideVersionbadge();
			// commit writes synchronously, so the cleared flag is stored before the broadcast goes
			// out.
			sp.edit().putBoolean("update_red_dot",false).commit();
			mContext.sendBroadcast(new Intent("com.hampoo.init.system.message.list"));
		}
	}
	
	private void getServerVersion() {
		// The check reports back through the fragment's VersionCheckHandler, and 30000 is passed
		// to it as given.
		AppUpdater.checkVersion(getActivity(), handler, 30000);
	}
	
	@OnClick(R.id.fragment_userinfo_setting_layout)
	public void onSettingClick(View view){
		if(mContext != null){
			Intent intent = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Created once per fragment and handed to AppUpdater to receive version check results.
	 */
	Handler handler=new VersionCheckHandler(this);
	protected String fileEx;

	DownloadManager downLoadManager;
	
	/**
	 * Creates the contact badge on the given view, hidden until onResume reads the recommend
	 * preference. It must exist before onResume shows or hides it.
	 */
	private void initUserInfo(View targetView) {
		contactBadgeView = new BadgeView(getActivity(), targetView);
		Resources res = getResources();
		contactBadgeView.setWidth(res.getDimensionPixelSize(R.dimen.badge_width));
		contactBadgeView.setHeight(res.getDimensionPixelSize(R.dimen.badge_hight));
		contactBadgeView.setTextColor(res.getColor(R.color.light_red));
		contactBadgeView.setBadgePosition(5);
		contactBadgeView.hide();
	}
}
