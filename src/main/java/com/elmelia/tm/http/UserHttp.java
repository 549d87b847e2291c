/*
 * Builds and sends user-account requests (verification codes, registration, profile fetch and
 * settings upload) and turns the server's JSON replies into a Friend profile or a
 * LoginUserDBEntity saved through UserDao. Most calls go through the inherited request() with
 * either the caller's Handler or a callback built around this instance. uploadSettings instead
 * sends with its own HttpUtils client. parseFriend and saveSettings both take the raw response
 * string and stamp the record with the inherited userId, not with a value from the response.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHttp extends HttpBase {
	public static final String SAVE_MYSELF_ACTION = "com.elmelia.tm.save.myself";
	private final String userInfoPath = "/api/GetUserInfo";
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	public UserHttp(Context context) {
		super(context);
	}

	public final void sendVerificationCode(String account,
			SmsCodeType smsCodeType, Handler handler) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Account", account);
		// A null smsCodeType throws NullPointerException at this switch; the default branch adds
		// no Type parameter, so only Account is sent.
		switch (smsCodeType) {
		case RIGSTER_CODE:
			params.addQueryStringParameter("Type", "1");
			break;
		case FIND_PWD_CODE:
			params.addQueryStringParameter("Type", "2");
			break;
		case UPDATE_MOBILE_CODE:
			params.addQueryStringParameter("Type", "3");
			break;

		default:
			break;
		}
		request("/api/GetVerificationCode", params,
				HttpRequest.HttpMethod.GET, handler);
	}

	/**
	 * 获取用户信息
	 */
	public final void requestUserInfo() {
		// The id comes from the inherited userId and the token from getToken(). The reply goes to
		// a MyselfResponseCallback built around this instance rather than to a caller's Handler.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(this.userId));
		params.addQueryStringParameter("Stoken", getToken());
		request(this.userInfoPath, params, HttpRequest.HttpMethod.GET,
				new MyselfResponseCallback(this));

	}

	/**
	 * 
	 * @param responseString
	 * @return
	 */
	final Friend parseFriend(String responseString) {
		// Stays null when the reply has no non-null Data object or when parsing throws. The
		// JSONException is printed and swallowed, so callers must check for null.
		Friend myself = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(responseString);
			if (!jsonObj.isNull("Data")) {
				JSONObject data = jsonObj.getJSONObject("Data");
				String account = null;
				String name = null;
				String photo = null;
				String email = null;
				String phone = null;
				Date edt = null;

				// Each field stays null when its key is missing or JSON null. EDT is parsed with
				// DateUtils.parseIsoDateTime.
				if (!data.isNull("Account")) {
					account = data.getString("Account");
				}
				if (!data.isNull("Name")) {
					name = data.getString("Name");
				}
				if (!data.isNull("Photo")) {
					photo = data.getString("Photo");
				}
				if (!data.isNull("Email")) {
					email = data.getString("Email");
				}
				if (!data.isNull("Tel")) {
					phone = data.getString("Tel");
				}
				if (!data.isNull("EDT")) {
					edt = DateUtils.parseIsoDateTime(data.getString("EDT"));
				}
				myself = new Friend();
				myself.setAccount(account);
				myself.setUserID(this.userId);
				myself.setEDT(edt);
				myself.setName(name);
				myself.setPhoto(photo);
				myself.setEmail(email);				
				myself.setTel(phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myself;
	}

	/**
	 * 
	 * @param responseString
	 * @throws JSONException
	 */
	void saveSettings(String responseString) throws JSONException {
		// Unlike parseFriend, bad JSON is not caught here. A missing or null UserSetting object
		// also makes getJSONObject throw, so nothing is saved.
		JSONObject jsonObj = new JSONObject(responseString);
		if (!jsonObj.isNull("Data")) {
			JSONObject data = jsonObj.getJSONObject("Data");
			JSONObject userSetting = data.getJSONObject("UserSetting");

			// These defaults apply when a key is absent or null: messages hidden, DND off, alert
			// type 0, no dates, week start 0 and searchable true.
			boolean isShowMsg = false;
			boolean isDND = false;
			int alertType = 0;
			Date alertTime = null;
			Date startDND = null;
			int startWeekDay = 0;
			Date endDND = null;
			TaskCalendar calender = null;
			boolean canBeSearch = true;
			LoginUserDBEntity myself = new LoginUserDBEntity();
			myself.setUserID(userId);
			if (!userSetting.isNull("IsShowMsg")) {
				int isShowMsgInt = userSetting.getInt("IsShowMsg");
				// Only exactly 1 counts as true; an IsShowMsg of 2 gives false, as does an IsDND
				// of 2.
				isShowMsg = isShowMsgInt == 1 ? true : false;
			}
			if (!userSetting.isNull("IsDND")) {
				int isDNDInt = userSetting.getInt("IsDND");
				isDND = isDNDInt == 1 ? true : false;
			}
			if (!userSetting.isNull("AlertType")) {
				alertType = userSetting.getInt("AlertType");
			}
			if (!userSetting.isNull("AlertDT")) {
				alertTime = DateUtils.parseIsoDateTime(userSetting
						.getString("AlertDT"));
			}
			if (!userSetting.isNull("DNDStartTime")) {
				startDND = DateUtils.parseIsoDateTime(userSetting
						.getString("DNDStartTime"));
			}
			if (!userSetting.isNull("StartWeekDay")) {
				startWeekDay = userSetting.getInt("StartWeekDay");
			}
			if (!userSetting.isNull("DNDEndTime")) {
				endDND = DateUtils.parseIsoDateTime(userSetting
						.getString("DNDEndTime"));
			}
			// A TaskCalendar is built only when CalendarID is present, and its name may stay null.
			// Otherwise calender stays null and is passed as null both to setDefaultCalendarID and
			// to saveLoginUserWithCalendar.
			if (!userSetting.isNull("CalendarID")) {
				long calenderID = userSetting.getLong("CalendarID");
				String calendername=null;
				if(!userSetting.isNull("CalendarName")){
					calendername=userSetting.getString("CalendarName");
				}
				calender=new TaskCalendar();
				calender.setCalendarID(calenderID);
				calender.setName(calendername);
			}
			if (!userSetting.isNull("IsOpenP")) {
				int canBeSearchInt = userSetting.getInt("IsOpenP");
				// Unlike the flags above, any positive value counts: 2 gives true, while 0 or -1
				// gives false.
				canBeSearch = canBeSearchInt > 0;
			}

			myself.setDefaultCalendarID(calender);
			myself.setShowMsg(isShowMsg);
			myself.setIsDND(isDND);
			myself.setEndDND(endDND);
			myself.setStartDND(startDND);
			myself.setAlerType(alertType);
			myself.setAlerTime(alertTime);
			myself.setWeekStart(startWeekDay);
			myself.setIsCanBeSearch(canBeSearch);
			//先默认数据保存到数据库
			try {
				// A DbException is printed and swallowed, so the method returns normally even when
				// nothing was stored.
				UserDao userdao = new UserDao(this.context, this.userId);
				userdao.saveLoginUserWithCalendar(myself,calender);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param user
	 * @param handler
	 * @param responsenotify
	 * @param type
	 */
	public final void uploadSettings(final LoginUserDBEntity user,
			Handler handler, boolean responsenotify, int type) {
		// Uses a separate client with a 5 * 1000 = 5000 ms timeout instead of the inherited
		// request(). The full URL is therefore built with ApiUrls.buildApiUrl, and the response
		// cache size is set to 0 before sending.
		HttpUtils mhttp = new HttpUtils(5 * 1000);
		final int isShowMsgInt = user.isShowMsg() ? 1 : 0;
		final int isDNDInt = user.getIsDND() ? 1 : 0;
		
		// A null date is sent as an empty string instead of being left out, and the alert time
		// "at" follows the same rule.
		final String startDND = user.getStartDND() != null ? DateUtils
				.formatDateTime(user.getStartDND()) : "";
		final String endDND = user.getEndDND() != null ? DateUtils
				.formatDateTime(user.getEndDND()) : "";

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("at",
				user.getAlerTime() != null ? DateUtils
						.formatDateTime(user.getAlerTime()) : "");
		params.addQueryStringParameter("t", String.valueOf(user.getAlerType()));
		params.addQueryStringParameter("ism", String.valueOf(isShowMsgInt));
		params.addQueryStringParameter("isd", String.valueOf(isDNDInt));
		params.addQueryStringParameter("st", startDND);
		params.addQueryStringParameter("et", endDND);
		params.addQueryStringParameter("swd", String.valueOf(user.getWeekStart()));
		// The boolean goes out as "1" or "0", which saveSettings reads back as true or false
		// because it accepts any positive IsOpenP.
		if(user.getIsCanBeSearch()){
			params.addQueryStringParameter("isopenp","1");
		}
		else{
			params.addQueryStringParameter("isopenp","0");
		}
		String wholeurl = ApiUrls.buildApiUrl("/api/SetUserSettings");
		mhttp.configHttpCacheSize(0);
		// The reply goes to a UserHttpCallback that carries the caller's handler, type and
		// responsenotify.
		mhttp.send(HttpRequest.HttpMethod.GET,wholeurl,
				params,new UserHttpCallback(this, handler,
				type, responsenotify));
	}

	/**
	 * 注册
	 * 
	 * @param account
	 *            帐号
	 * @param name
	 *            姓名
	 */
	public final void register(String account, String name, String password,
			String checkCode, Handler handler) {

		// Account, Name and CheckCode go in the query string, while Password is added as a body
		// parameter of the POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Account", account);
		params.addQueryStringParameter("Name", name);
		params.addBodyParameter("Password", password);
		params.addQueryStringParameter("CheckCode", checkCode);
		request("/api/RegisterUser", params, HttpRequest.HttpMethod.POST,
				handler);
	}
}
