/*
 * Decides how to alert one user from that user's stored settings, then plays the notification
 * sound, vibrates and posts a status-bar notification to match. The constructor reads the
 * login-user row for the user id once and sets five flags; notifyUser and alert only read them.
 * Inside a do-not-disturb window every flag is false. Otherwise the alert type picks sound,
 * vibration or everything, and the show-message setting decides whether notifyUser does anything.
 */
package com.elmelia.tm.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.db.BaseDao;
import com.elmelia.tm.db.entity.LoginUserDBEntity;

import java.util.Date;

public final class NotificationAlerter{
	
	private long userId;
	private Context context;
	
	/**
	 * All flags start false; with no stored row only alertAll is set, so alert() rings and
	 * vibrates but notifyUser does nothing.
	 */
	private boolean alertAll,showMessage,vibrateEnabled,ringEnabled,inDnd;
	private SharedPreferences preferences;
	public NotificationAlerter(Context context, long userId) {
		this.userId = userId;
		this.context = context;
		
			DbUtils db = new BaseDao(context, userId).openCommonDb();
			try {
				// Takes the row whose SERVERID equals the user id; a DbException leaves the flags
				// as already set.
				LoginUserDBEntity userInfo = db.findFirst(Selector
						.from(LoginUserDBEntity.class)
						.where("SERVERID", "=", userId));
				if (userInfo == null) {
					alertAll = true;
				} else {
					if (userInfo.getIsDND()) {
						Date startTime = userInfo.getStartDND();
						Date endTime = userInfo.getEndDND();
						Date nowTime = new Date(System.currentTimeMillis());
						// timeGt: the do-not-disturb window wraps past midnight
						boolean timeGt;
						boolean data2Bn;
						// The window counts as wrapping when start's hour:minute is at or after
						// end's, as in 22:00–07:00; equal times also count as wrapping.
						if (startTime.getHours() > endTime.getHours()) {
							timeGt = true;
						} else if (startTime.getHours() == endTime.getHours()) {
							if (startTime.getMinutes() >= endTime
									.getMinutes()) {
								timeGt = true;
							} else {
								timeGt = false;
							}
						} else {
							timeGt = false;
						}
						// For a wrapping window, now is inside if it is at or after start, or at
						// or before end; only hours and minutes are compared. For 22:30–07:00,
						// 23:10 and 06:59 are inside and 12:00 is not.
						if (timeGt) {
							if (startTime.getHours() == nowTime.getHours()) {
								if (nowTime.getMinutes() >= startTime
										.getMinutes()) {
									data2Bn = true;
								} else {
									data2Bn = false;
								}
							} else {
								if (nowTime.getHours() > startTime.getHours()) {
									data2Bn = true;
								} else {
									data2Bn = false;
								}
							}
							if (!data2Bn) {
								if (nowTime.getHours() == endTime.getHours()) {
									if (nowTime.getMinutes() <= endTime
											.getMinutes()) {
										data2Bn = true;
									} else {
										data2Bn = false;
									}
								} else {
									if (nowTime.getHours() < endTime.getHours()) {
										data2Bn = true;
									} else {
										data2Bn = false;
									}
								}
							}
						} else {
							// When now's hour equals start's hour, only the minutes against start
							// decide. Otherwise now's hour must exceed start's and be below end's,
							// or equal end's with fewer minutes. For 09:15–17:30, 17:20 is inside
							// and 17:30 and 08:59 are not.
							if (startTime.getHours() == nowTime.getHours()) {
								if (nowTime.getMinutes() >= startTime
										.getMinutes()) {
									data2Bn = true;
								} else {
									data2Bn = false;
								}
							} else {
								if (nowTime.getHours() > startTime.getHours()) {
									if (nowTime.getHours() < endTime.getHours()) {
										data2Bn = true;
									} else {
										if (nowTime.getHours() == endTime
												.getHours()) {
											if (nowTime.getMinutes() < endTime
													.getMinutes()) {
												data2Bn = true;
											} else {
												data2Bn = false;
											}
										} else {
											data2Bn = false;
										}
									}
								} else {
									data2Bn = false;
								}
							}
						}
						// inDnd stays false when do-not-disturb is off, so the alert-type branch
						// runs.
						inDnd = data2Bn;
					}
					if (inDnd) {
						alertAll = false;
						showMessage = vibrateEnabled = ringEnabled = false;
					} else {
						// 1 means sound only, 2 vibration only and 3 everything; other values
						// change nothing. showMessage is then overwritten from isShowMsg either
						// way, so type 3 with that setting off still rings and vibrates through
						// alertAll.
						int bigLight = userInfo
								.getAlerType();
						if (bigLight == 1) {
							ringEnabled = true;
							alertAll = vibrateEnabled = showMessage = false;
						} else if (bigLight == 2) {
							vibrateEnabled = true;
							alertAll = ringEnabled = showMessage = false;
						} else if (bigLight == 3) {
							alertAll = showMessage = vibrateEnabled = ringEnabled = true;
						}
						if (userInfo.isShowMsg()) {
							showMessage = true;
						} else {
							showMessage = false;
						}
					}
				}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PLAY DEFAULT NOTIFICATION 
	 */
	private void playRingtone(){
		// Switches the audio mode to ringtone and turns the speakerphone on before playing, and
		// restores both once playback has started.
		if(alertAll ? true:ringEnabled){
			try{
				AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				boolean oldSpeakerphoneOn = audioManager.isSpeakerphoneOn();
				int oldMode = audioManager.getMode();
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_RINGTONE);
			
				// getRingtone may return null, in which case nothing plays; any exception in this
				// block is only printed, and the audio mode is not restored if it throws before
				// those lines.
				Uri ringtoneudri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone  = RingtoneManager.getRingtone(context, ringtoneudri);
				if(ringtone != null){
					ringtone.play();
				}
				audioManager.setMode(oldMode);
				audioManager.setSpeakerphoneOn(oldSpeakerphoneOn);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public final void notifyUser(String ticker,String title,Class<?> cls){

		// With showMessage false nothing runs, not even sound or vibration; alert() is the path
		// that skips this check.
		if (showMessage ) {
			playRingtone();
			vibrate2();
			
			if (showMessage )
				showNotification(ticker,title,cls);
		}
	}
	/**
	 * Plays sound and vibrates as the flags allow, but never posts a notification and ignores
	 * showMessage.
	 */
	public final void alert() {
		playRingtone();
		vibrate2();
	}
	/**
	 * Vibrates for half a second.
	 */
	private void vibrate2(){
		// Runs when alertAll or vibrateEnabled is set, for 500 ms.
		if(alertAll ? true:vibrateEnabled){
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}
	
	@SuppressLint("NewApi")
	private void showNotification(String content,String detail,Class<?> cls){

		if(showMessage){

			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification starts the activity class cls; the PendingIntent uses
			// request code 0 and no flags.
			Intent intent = new Intent(context, cls);
			PendingIntent pi=PendingIntent.getActivity(context, 0, intent, 0);  
			// Builder setters called twice keep the last value, so the text shown is "事务提醒" rather
			// than detail, and the icon is app_icon.
			Notification n= new Notification.Builder(context)
			.setWhen(System.currentTimeMillis())
			.setContentText(detail)
			.setContentIntent(pi)
			.setSmallIcon(R.drawable.addresslist_group)
			.setAutoCancel(true)
			.setContentTitle(content).setContentText("事务提醒")
			.setSmallIcon(R.drawable.app_icon)
			.setTicker(content)
			.build();
			
			// Each notification gets its own id, so one posted soon after another does not replace it.
			nm.notify((int) System.nanoTime(), n);
		}
	}
	
	
}
