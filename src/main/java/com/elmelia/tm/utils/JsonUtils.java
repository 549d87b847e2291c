/*
 * Converts JSON response strings from the server into the app's entity objects: friends, groups,
 * group members, calendars and calendar shares, system messages, version data and bare status
 * results. The public parsers share one pattern. They build a JSONObject, read top-level fields
 * such as "Status", "Message", "EDT" and "ErrorCode", then walk the "Data" object or array and
 * copy each field, falling back to 0, "" or the current Date when a field is null. Private helpers
 * turn single elements into a TaskCalendar, CalendarShare or SysMessage, and the list parsers
 * reuse them. No state is kept between calls, date formatters are created per call, and most
 * failures are caught and printed, so callers get null, an empty result or a partly filled result.
 */
package com.elmelia.tm.utils;

import android.util.Log;

import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.model.ListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public final class JsonUtils {

	/**
	 * Log tag used by the calendar list helpers, so their errors can be filtered together in
	 * logcat.
	 */
	private static final String TAG="JsonUtils";
	
	/**
	 * 判断jsonStr的返回结果是否成功
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static boolean isSuccess(String jsonStr) {
		// Only a "Status" of exactly 1 counts as success. A null or absent Status becomes -1, so
		// {"Status":2}, {} and unparseable text all return false.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int status = jsonObject.isNull("Status") ? -1 : jsonObject
					.getInt("Status");
			if (status == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 解析好友信息
	 * 
	 * @param json
	 * @return ListResponse<Friend>
	 */
	public static ListResponse<Friend> parseFriendList(String json) {
		// The response object is created up front and returned even when parsing stops partway; in
		// that case its data list is never set.
		ListResponse<Friend> response = new ListResponse<Friend>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// An absent Status becomes 0, and any value of 0 or below returns null instead of a
			// response. Callers therefore have to handle null separately from a response with no
			// data.
			int status = jsonObject.isNull("Status") ? 0 : jsonObject
					.getInt("Status");
			if (status <= 0) { // 服务器返回错误提示
				return null;
			}
			String message = jsonObject.isNull("Message") ? "" : jsonObject
					.getString("Message");
			response.setCode(status);
			response.setMessage(message);
			// The top-level EDT is kept as the raw string in the cursor; it is not parsed into a
			// Date.
			String EDT = jsonObject.isNull("EDT") ? "" : jsonObject
					.getString("EDT");
			response.setCursor(EDT);
			// Four-digit-year pattern with a literal T, matching text shaped like
			// "yyyy-MM-ddTHH:mm:ss" with no zone or fraction; a value with extra characters after
			// the seconds still parses, because SimpleDateFormat.parse ignores trailing text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			JSONArray dataJsonArray = jsonObject.optJSONArray("Data");
			// An absent or empty Data array still returns the response with code, message and
			// cursor filled but no data list.
			if (dataJsonArray == null || dataJsonArray.length() == 0) {
				return response;
			}
			List<Friend> list = new ArrayList<Friend>();
			int length = dataJsonArray.length();
			// Any exception inside the loop, such as a badly formatted date, jumps to the catch
			// below, so none of the friends built so far reach setData.
			for (int i = 0; i < length; i++) {
				Friend friend = createFriend();
				JSONObject obj = dataJsonArray.getJSONObject(i);
				friend.setUserID(obj.isNull("ID") ? 0 : obj.getInt("ID"));
				friend.setAccount(obj.isNull("Account") ? "" : obj
						.getString("Account"));
				friend.setTel(obj.isNull("Tel") ? "" : obj.getString("Tel"));
				friend.setEmail(obj.isNull("Email") ? "" : obj
						.getString("Email"));
				friend.setNameInitial(obj.isNull("NameInitial") ? "" : obj
						.getString("NameInitial"));
				friend.setNameInitialSpell(obj.isNull("NameInitialSpell") ? ""
						: obj.getString("NameInitialSpell"));
				friend.setNameSpell(obj.isNull("NameSpell") ? "" : obj
						.getString("NameSpell"));
				friend.setName(obj.isNull("Name") ? "" : obj.getString("Name"));
				friend.setNoteNameInitial(obj.isNull("NoteNameInitial") ? ""
						: obj.getString("NoteNameInitial"));
				friend.setNoteNameInitialSpell(obj
						.isNull("NoteNameInitialSpell") ? "" : obj
						.getString("NoteNameInitialSpell"));
				friend.setNoteNameSpell(obj.isNull("NoteNameSpell") ? "" : obj
						.getString("NoteNameSpell"));
				friend.setNoteName(obj.isNull("NoteName") ? "" : obj
						.getString("NoteName"));
				friend.setPhoto(obj.isNull("Photo") ? "" : obj
						.getString("Photo"));
				friend.setState(obj.isNull("State") ? 0 : obj.getInt("State"));
				// The server's IsShow flag is stored as the add-friend type.
				friend.setAddFriendType(obj.isNull("IsShow") ? 0 : obj
						.getInt("IsShow"));
				friend.setNote(obj.isNull("Note") ? "" : obj.getString("Note"));
				// Missing EDT or ADT default to the time of parsing; a present value must match
				// sdf, or its ParseException aborts the whole list.
				friend.setEDT(obj.isNull("EDT") ? new Date() : sdf.parse(obj
						.getString("EDT")));
				friend.setADT(obj.isNull("ADT") ? new Date() : sdf.parse(obj
						.getString("ADT")));
				friend.setDistance(obj.isNull("Distance") ? 0 : obj
						.getInt("Distance"));
				// Absent coordinates become 0.0, which is indistinguishable from a real position
				// at latitude or longitude zero.
				friend.setLat(obj.isNull("Lat") ? 0.0 : obj.getDouble("Lat"));
				friend.setLng(obj.isNull("Lng") ? 0.0 : obj.getDouble("Lng"));
				list.add(friend);
			}
			response.setData(list);

		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Single construction point for the Friend objects filled by parseFriendList.
	 */
	private static Friend createFriend() {
		Friend friend = new Friend();
		return friend;
	}

	public static int parseActiveEmail(String json) {
		// Returns Data.IsActiveEmail only when Status is 1 and the field is present. Every other
		// case, including a missing Data object or malformed JSON, yields 0.
		try {
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject
					.getInt("Status");
			if (status == 1) {
				JSONObject data = jsonObject.optJSONObject("Data");
				if (data != null) {
					if (!data.isNull("IsActiveEmail")) {
						return data.getInt("IsActiveEmail");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Group parseGroup(String json) {
		// The Group is created before parsing, so a Status other than 1 returns an empty Group,
		// not null. Only Status 1 with no Data object returns null.
		Group group = new Group();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject
					.getInt("Status");
			if (status == 1) {
				// With a "yy" pattern, SimpleDateFormat takes a four-digit year literally and maps
				// a two-digit year into the window around the current date.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yy-MM-dd'T'HH:mm:ss");
				JSONObject jObject2 = jsonObject.optJSONObject("Data");
				if (jObject2 == null) {
					return null;
				}

				group.setGroupID(jObject2.isNull("ID") ? 0 : jObject2
						.getInt("ID"));
				group.setName(jObject2.isNull("Name") ? "" : jObject2
						.getString("Name"));
				group.setNote(jObject2.isNull("Note") ? "" : jObject2
						.getString("Note"));
				group.setState(jObject2.isNull("State") ? 0 : jObject2
						.getInt("State"));
				// CDT becomes the registration time; if it is absent, the time of parsing is used.
				group.setRegisterTime(jObject2.isNull("CDT") ? new Date()
						: sdf.parse(jObject2.getString("CDT")));
				// The creator is represented as a Friend carrying CreatorID (-1 when absent) and
				// the Creator name. The same name is also copied into the group's userName.
				Friend create = new Friend();
				create.setUserID(jObject2.isNull("CreatorID") ? -1 : jObject2
						.getInt("CreatorID"));
				create.setName(jObject2.isNull("Creator") ? "" : jObject2
						.getString("Creator"));
				group.setUser(create);

				group.setUserName(jObject2.isNull("Creator") ? "" : jObject2
						.getString("Creator"));
			}
		} catch (JSONException e) {
			// On a JSON or date error the partly filled group is still returned from below, with
			// the fields read before the failure.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return group;
	}

	public static List<Group> parseGroupList(String json) {
		// Returns null for a Status other than 1, a missing Data object, an empty or absent Groups
		// array, or any exception; otherwise it returns a list with one Group per element.
		List<Group> groupList = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject
					.getInt("Status");
			if (status == 1) {
				JSONObject dataObject = jsonObject.optJSONObject("Data");
				if (dataObject == null) {
					return null;
				}
				// Here the groups are nested one level deeper, at Data.Groups, rather than Data
				// being the array.
				JSONArray dataJsonArray = dataObject.optJSONArray("Groups");
				if (dataJsonArray == null || dataJsonArray.length() == 0) {
					return null;
				}
				int length = dataJsonArray.length();
				groupList = new ArrayList<Group>();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yy-MM-dd'T'HH:mm:ss");
				for (int i = 0; i < length; i++) {
					Group group = new Group();
					JSONObject obj = dataJsonArray.getJSONObject(i);
					// CDT feeds both EDT and the registration time, so the two dates of a group
					// are equal after parsing.
					group.setEDT(obj.isNull("CDT") ? new Date() : sdf
							.parse(obj.getString("CDT")));
					group.setGroupID(obj.isNull("ID") ? 0 : obj.getInt("ID"));
					group.setName(obj.isNull("Name") ? "" : obj
							.getString("Name"));
					group.setNote(obj.isNull("Note") ? "" : obj
							.getString("Note"));
					group.setRegisterTime(obj.isNull("CDT") ? new Date() : sdf
							.parse(obj.getString("CDT")));
					Friend create = new Friend();
					// A missing CreatorID becomes -1, the same default parseGroup uses.
					create.setUserID(obj.isNull("CreatorID") ? -1 : obj
							.getInt("CreatorID"));
					create.setName(obj.isNull("Creator") ? "" : obj
							.getString("Creator"));
					group.setUser(create);
					group.setUserName(obj.isNull("Creator") ? "" : obj
							.getString("Creator"));
					groupList.add(group);
				}
				return groupList;
			}
		} catch (Exception e) {
			groupList = null;
		}
		return groupList;
	}

	private static TaskCalendar parseTaskCalendar(JSONObject calendarObj) {
		// Every key here is read with a get* method, so a missing ID, Name, State, IsDefault,
		// IsShow, ShowColor or EDT throws JSONException and the method returns null. Null input
		// also returns null. Callers add the result to their lists unchecked, so those lists can
		// contain null entries.
		TaskCalendar taskCalendar = null;
		try {
			if (calendarObj != null) {
				taskCalendar = new TaskCalendar();
				taskCalendar.setCalendarID(calendarObj.getInt("ID"));
				taskCalendar.setName(calendarObj.getString("Name"));
				taskCalendar.setState(calendarObj.getInt("State"));
				taskCalendar.setIsDefault(calendarObj.getInt("IsDefault"));
				taskCalendar.setIsShow(calendarObj.getInt("IsShow"));
				taskCalendar.setColor(calendarObj.getString("ShowColor"));
				// An empty EDT string leaves the calendar's date unset; a non-empty one goes
				// through DateUtils.parseIsoMinute.
				if (calendarObj.getString("EDT") != null
						&& calendarObj.getString("EDT").length() > 0) {
					taskCalendar.setEDT(DateUtils.parseIsoMinute(calendarObj
							.getString("EDT")));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
			taskCalendar = null;
		}
		return taskCalendar;
	}

	private static List<CalendarShare> parseShareList(String jsonStr) {
		// Reads Data.CalendarShares and converts each element with parseCalendarShare. Null or
		// empty input returns an empty list. A JSONException keeps the shares collected so far,
		// and an element that fails on its own is added as null.
		List<CalendarShare> shares = new ArrayList<CalendarShare>();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jObj = new JSONObject(jsonStr);
				JSONArray array = jObj.getJSONObject("Data").getJSONArray(
						"CalendarShares");
				if (array == null || array.length() <= 0) {
					return shares;
				}
				for (int i = 0; i < array.length(); i++) {
					CalendarShare cShare = parseCalendarShare(array
							.getJSONObject(i));
					shares.add(cShare);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return shares;
	}

	public static TaskCalendar parseCalendar(String json) {
		TaskCalendar taskCalendar = null;
		// Null or empty input returns null before any JSON is built.
		if (json == null) {
			return null;
		}

		int length = json.length();
		if (length <= 0) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getJSONObject throws when Data is absent or not an object, and the catch below turns
			// that into a null result.
			JSONObject calendarObj = jsonObject.getJSONObject("Data");
			if (calendarObj != null) {
				taskCalendar = new TaskCalendar();
				taskCalendar.setCalendarID(calendarObj.getLong("ID"));
				taskCalendar.setName(calendarObj.getString("Name"));
				taskCalendar.setState(calendarObj.getInt("State"));
				taskCalendar.setIsDefault(calendarObj.getInt("IsDefault"));
				taskCalendar.setIsShow(calendarObj.getInt("IsShow"));
				taskCalendar.setColor(calendarObj.getString("ShowColor"));
				if (calendarObj.getString("EDT") != null
						&& calendarObj.getString("EDT").length() > 0) {
					taskCalendar.setEDT(DateUtils.parseIsoMinute(calendarObj
							.getString("EDT")));
				}

				// CalendarShares is read with getJSONArray, so if the key is absent the calendar
				// fields already read are discarded and null is returned.
				JSONArray jsonArray = calendarObj.getJSONArray("CalendarShares");
				ArrayList<CalendarShare> shareArray = new ArrayList<CalendarShare>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CalendarShare shareCalendar = parseCalendarShare(jsonArray
								.getJSONObject(i));
						shareArray.add(shareCalendar);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			taskCalendar = null;
		}
		return taskCalendar;
	}

	private static TaskCalendar parseCalendarWithUser(JSONObject dObj) {
		// Converts one calendar that another user shares. The calendar ID comes from CalendarID
		// rather than ID, and IsShow is forced to 1. Name, State, ShowColor, UserName, PhotoPath
		// and EDT must all be present, or the method returns null.
		TaskCalendar taskCalendar = null;
		try {
			if (dObj != null) {
				taskCalendar = new TaskCalendar();
				taskCalendar.setCalendarID(dObj.getInt("CalendarID"));
				taskCalendar.setName(dObj.getString("Name"));
				taskCalendar.setState(dObj.getInt("State"));
				taskCalendar.setColor(dObj.getString("ShowColor"));
				String userName = dObj.getString("UserName");
				String photoPath = dObj.getString("PhotoPath");
				taskCalendar.setIsShow(1);

				// A Friend is always attached as the calendar's user, but it is filled with the
				// ID, name and photo only when UserID is not null.
				Friend user = new Friend();
				if (!dObj.isNull("UserID")) {
					user.setUserID(dObj.getLong("UserID"));
					if (userName != null) {
						user.setName(userName);
					}
					if (photoPath != null) {
						user.setPhoto(photoPath);
					}
				}
				taskCalendar.setUser(user);

				// An empty EDT explicitly clears the date instead of leaving whatever the new
				// TaskCalendar holds.
				if (dObj.getString("EDT") != null
						&& dObj.getString("EDT").length() > 0) {
					taskCalendar.setEDT(DateUtils.parseIsoMinute(dObj
							.getString("EDT")));
				} else {
					taskCalendar.setEDT(null);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
			taskCalendar = null;
		}
		return taskCalendar;
	}

	private static CalendarShare parseCalendarShare(JSONObject dObj) {
		// Converts one share record. The record's ID and State go on the CalendarShare, while
		// CalendarID, Name and ShowColor go on a new TaskCalendar attached to it. ID, CalendarID,
		// Name, State, ShowColor, UserID, UserName and EDT are required; a missing one returns
		// null.
		CalendarShare calendarShare = null;
		try {
			if (dObj != null) {
				calendarShare = new CalendarShare();
				calendarShare.setId(dObj.getLong("ID"));
				long calendarID = dObj.getLong("CalendarID");
				TaskCalendar taskCalendar = new TaskCalendar();
				taskCalendar.setCalendarID(calendarID);
				taskCalendar.setName(dObj.getString("Name"));
				calendarShare.setState(dObj.getInt("State"));
				taskCalendar.setColor(dObj.getString("ShowColor"));

				calendarShare.setCalendar(taskCalendar);
				long userId = dObj.getLong("UserID");
				String userName = dObj.getString("UserName");

				Friend friend = new Friend();
				// The friend gets an ID and name only for a positive UserID. For example, UserID 0
				// leaves a blank Friend, which may still receive a photo.
				if (userId > 0) {
					friend.setUserID(userId);
					if (userName != null) {
						friend.setName(userName);
					}
				}
				// PhotoPath is optional, unlike the other keys, and is applied whatever the
				// UserID.
				if (!dObj.isNull("PhotoPath"))
					friend.setPhoto(dObj.getString("PhotoPath"));

				calendarShare.setFriend(friend);

				if (dObj.getString("EDT") != null
						&& dObj.getString("EDT").length() > 0) {
					calendarShare.setEDT(DateUtils.parseIsoMinute(dObj
							.getString("EDT")));
				} else {
					calendarShare.setEDT(null);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
			calendarShare = null;
		}
		return calendarShare;
	}

	private static List<TaskCalendar> parseCalendarList(String json) {
		// The json argument must not be null, because length() is called on it before the try
		// block. An empty string returns an empty list.
		List<TaskCalendar> calendars = new ArrayList<TaskCalendar>();
		int length = json.length();
		if (length <= 0) {
			return calendars;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject calendarObj = jsonArray.getJSONObject(i);
					TaskCalendar taskCalendar = new TaskCalendar();
					taskCalendar.setCalendarID(jsonObject.getInt("ID"));
					taskCalendar.setName(jsonObject.getString("Name"));
					taskCalendar.setState(jsonObject.getInt("State"));
					taskCalendar.setIsDefault(jsonObject.getInt("IsDefault"));
					taskCalendar.setIsShow(jsonObject.getInt("IsShow"));
					taskCalendar.setColor(jsonObject.getString("ShowColor"));
					String dateStr = jsonObject.getString("EDT");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-DD'T'HH:mm:ss");
					Date date;
					// A date that fails to parse is logged and the calendar is still added without
					// an EDT. A JSONException ends the loop and returns the calendars added so
					// far.
					try {
						date = formatter.parse(dateStr);
						taskCalendar.setEDT(date);
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e("test", "Erro:" + e.getMessage());
					}

					calendars.add(taskCalendar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return calendars;
	}

	private static List<CalendarShare> parseCalendarShares(JSONArray jsonArray) {
		// Takes an already extracted array; parseShareInfo uses it. A null or empty array gives an
		// empty list.
		List<CalendarShare> shareCalendars = new ArrayList<CalendarShare>();
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CalendarShare shareCalendar = new CalendarShare();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					long shareCalendarID = jsonObject.getLong("ID");
					long calendarID = jsonObject.getLong("CalendarID");
					// Each share gets a TaskCalendar stub holding only CalendarID, and a Friend
					// holding only UserID.
					TaskCalendar taskCalendar = new TaskCalendar();
					taskCalendar.setCalendarID(calendarID);
					shareCalendar.setCalendar(taskCalendar);

					int stateInt = jsonObject.getInt("State");
					shareCalendar.setState(stateInt);

					long userID = jsonObject.getLong("UserID");
					Friend user = new Friend();
					user.setUserID(userID);
					shareCalendar.setFriend(user);

					String dateStr = jsonObject.getString("EDT");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-DD'T'HH:mm:ss");
					Date date;
					// A bad date is logged and that share is kept without an EDT. A JSONException
					// ends the loop and returns the shares built so far.
					try {
						date = formatter.parse(dateStr);
						shareCalendar.setEDT(date);
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e("test", "Erro:" + e.getMessage());
					}
					shareCalendars.add(shareCalendar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareCalendars;
	}

	private static List<CalendarShare> parseCalendarShareArray(String json) {
		// The json argument must not be null. Each element of the top-level Data array goes
		// through parseCalendarShare, and elements that fail are added as null.
		List<CalendarShare> calendarShareList = new ArrayList<CalendarShare>();
		int length = json.length();
		if (length <= 0) {
			return calendarShareList;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CalendarShare calendarShare = new CalendarShare();
					calendarShare = parseCalendarShare(jsonArray
							.getJSONObject(i));

					calendarShareList.add(calendarShare);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return calendarShareList;
	}

	
	private static List<TaskCalendar> parseCalendarEntries(String json){
		// Same loop shape as the other list helpers: the top-level Data array, with each element
		// converted by parseTaskCalendar. Null or empty input gives an empty list, and a
		// JSONException keeps the calendars added so far.
		List<TaskCalendar> calendarList = new ArrayList<TaskCalendar>(); 
		try {
			if(json !=null && json.length()>0 ){
				JSONObject jObj = new JSONObject(json);
				JSONArray jArray = jObj.getJSONArray("Data");
				if(jArray != null && jArray.length()>0){
					for(int i=0;i<jArray.length();i++){
						TaskCalendar taskCalendar = parseTaskCalendar(jArray.getJSONObject(i));
						calendarList.add(taskCalendar);
					}
				}
			}
		} catch (JSONException e) {
			Log.i(TAG, "syncCalendar Erro:"+e.getMessage());
			e.printStackTrace();
		}
		return calendarList;
	}
	
	private static List<CalendarShare> parseShareToOther(String json) {
		// Top-level Data array of share records, each converted by parseCalendarShare. A failed
		// element is added as null, and a JSONException keeps the earlier entries.
		List<CalendarShare> shareCalendarList=new ArrayList<CalendarShare>();
		try {
			if(json != null && json.length()>0){
				JSONObject jObj = new JSONObject(json);
				JSONArray jArray = jObj.getJSONArray("Data");
				if(jArray != null && jArray.length() >0){
					for(int i=0;i<jArray.length();i++){
						CalendarShare cShare = parseCalendarShare(jArray.getJSONObject(i));
						shareCalendarList.add(cShare);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "syncShareToOther Erro:"+e.getMessage());
			e.printStackTrace();
		}
		return shareCalendarList;
	}

	/**
	 * JSONArray-->List<TaskCalendar>
	 * 
	 * @param json
	 * @return
	 */
	private static List<TaskCalendar> parseCalendarToMeList(String json) {
		// Top-level Data array of calendars shared with the current user, each converted by
		// parseCalendarWithUser, which attaches the owner as a Friend.
		List<TaskCalendar> CalendarList=new ArrayList<TaskCalendar>();
		try {
			if(json != null && json.length()>0){
				JSONObject jObj = new JSONObject(json);
				JSONArray jArray = jObj.getJSONArray("Data");
				if(jArray != null && jArray.length() >0){
					for(int i=0;i<jArray.length();i++){
						TaskCalendar taskCalendar = parseCalendarWithUser(jArray.getJSONObject(i));
						CalendarList.add(taskCalendar);
					}
				}
			}
		} catch (JSONException e) {
			Log.i(TAG, "syncCalendarToMe Erro:"+e.getMessage());
			e.printStackTrace();
		}
		return CalendarList;
	}

	
	private static List<CalendarShare> parseShareInfo(String json) {
		// Flattens Data.Calendars[].CalendarShares into one list through parseCalendarShares,
		// keeping the calendars' order. The json argument must not be null.
		List<CalendarShare> shareList = new ArrayList<CalendarShare>();
		int length = json.length();
		if (length <= 0) {
			return shareList;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A null Data returns the empty list. The top-level EDT must also be present, because
			// getString throws and the broad catch then returns whatever was collected.
			if (!jsonObject.isNull("Data")) {
				String EDT = jsonObject.getString("EDT");
				if (EDT != null) {
					DateUtils.parseIsoMinute(EDT);
				}
				JSONObject dObj = jsonObject.getJSONObject("Data");
				JSONArray jsonArray = dObj.getJSONArray("Calendars");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject calendarObj = jsonArray.getJSONObject(i);

						JSONArray shareArray = calendarObj
								.getJSONArray("CalendarShares");
						List<CalendarShare> list = parseCalendarShares(shareArray);

						shareList.addAll(list);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "syncGetShareInfo Erro:"+e.getMessage());
		}
		
		return shareList;
	}
	
	/*
	 * 管理日历
	 */
	public static List<ManagerCalendarEntity> parseManagerCalendars(String json,long userId){
	
		// Builds one ManagerCalendarEntity per calendar. Calendars the user owns come first, each
		// with its own share list, followed by calendars shared to the user. The json argument
		// must not be null, and an empty string returns an empty list.
		List<ManagerCalendarEntity> list = new ArrayList<ManagerCalendarEntity>();
		int length = json.length();
		if(length<=0){
			return list;
		}
		
		try{
			JSONObject jsonObject = new JSONObject(json);
			//EDT
			String edt = jsonObject.getString("EDT");
			//数据
			if(jsonObject.isNull("Data")){
				return list;
			}
			JSONObject dataObj = jsonObject.getJSONObject("Data");
			if(dataObj!=null){
				//Calendars
				JSONArray calendarArray = dataObj.getJSONArray("Calendars");
				if(calendarArray!=null && calendarArray.length()>0){
					for(int i=0;i<calendarArray.length();i++){
						JSONObject calendarObj = calendarArray.getJSONObject(i);
						// parseTaskCalendar can return null; the entity is still added with a null
						// calendar and with the shares parsed from the same object.
						TaskCalendar taskCalendar = parseTaskCalendar(calendarObj);
						//检查日历用户信息
						Friend user = new Friend();
						user.setUserID(userId);
						// userId is supplied by the caller and is attached as owner only to a
						// parsed calendar that has no user yet.
						if(taskCalendar!=null && taskCalendar.getUser()==null){
							taskCalendar.setUser(user);
						}
						
						//该日历分享处理
						List<CalendarShare> shareList = new ArrayList<CalendarShare>();
						
						// This is the same element as calendarObj. CalendarShares is required, so
						// a missing key aborts the rest of the parse.
						JSONObject shareObj = calendarArray.getJSONObject(i);
							JSONArray shareArray = shareObj.getJSONArray("CalendarShares");
							if(shareArray!=null && shareArray.length()>0){
								for(int j=0;j<shareArray.length();j++){
									CalendarShare cShare = parseCalendarShare(shareArray.getJSONObject(j));
									shareList.add(cShare);
								}
							}
						ManagerCalendarEntity entity = new ManagerCalendarEntity();
						entity.setEDT(edt);
						// Owned calendars start with both UI flags false; the shared-in entities
						// below leave them at their defaults.
						entity.setCancle(false);
						entity.setShow(false);	
						entity.setTaskCalendar(taskCalendar);
						entity.setManagerShareList(shareList);
						
						list.add(entity);
					}
				}
				
				//CalendarShares
				JSONArray calendarShareArray = dataObj.getJSONArray("CalendarShares");
				if(calendarShareArray!=null && calendarShareArray.length()>0){
					for(int i=0;i<calendarShareArray.length();i++){
						ManagerCalendarEntity entity = new ManagerCalendarEntity();
						JSONObject calendarObj = calendarShareArray.getJSONObject(i);
						TaskCalendar taskCalendar = parseCalendarWithUser(calendarObj);
						entity.setEDT(edt);
						entity.setTaskCalendar(taskCalendar);
					
						list.add(entity);
					}
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		
		return list;
		
	}

	public static ListResponse<String> parseStatusResult(String json) {
		// Copies only Status and Message. Any failure leaves the defaults of a new ListResponse,
		// so the result is never null.
		ListResponse<String> response = new ListResponse<String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
			String message = jsonObject.isNull("Message") ? "" : jsonObject.getString("Message");
			response.setCode(status);
			response.setMessage(message);
			
		} catch (Exception e) {
		}
		return response;
	}

	public static ListResponse<GroupMember> parseGroupMemberList(
			String jsonStr) {
		ListResponse<GroupMember> response = new ListResponse<GroupMember>();
		try {
			// A missing Status or a Status of 0 returns null. A negative status gets through here,
			// unlike in parseFriendList.
			JSONObject jsonObject = new JSONObject(jsonStr);

			int status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
			if (status == 0) {
				return null;
			}
			response.setCursor(jsonObject.isNull("EDT") ? "" : jsonObject.getString("EDT"));

			// Data is required, and a missing array throws into the catch, which logs and returns
			// the response with only its cursor set.
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss");
			List<GroupMember> list = new ArrayList<GroupMember>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				GroupMember groupMember = new GroupMember();
				// convert to groupMember
				long groupId = obj.isNull("GroupID") ? 0 : obj.getLong("GroupID");
				String groupName = obj.isNull("GroupName") ? "" : obj
						.getString("GroupName");
				Group group = new Group();
				group.setGroupID(groupId);
				group.setName(groupName);
				groupMember.setGroup(group);

				JSONObject userObj = obj.optJSONObject("UserInfo");
				// User fields are filled only when UserInfo is an object. Without it the member
				// has no user and no name fields, but still gets the card and membership data
				// below.
				if (userObj != null) {
					Friend friend = new Friend();
					friend.setUserID(userObj.isNull("ID") ? 0 : userObj.getLong("ID"));
					friend.setAccount(userObj.isNull("Account") ? "" : userObj.getString("Account"));
					friend.setEmail(userObj.isNull("Email") ? "" : userObj.getString("Email"));
					friend.setTel(userObj.isNull("Tel") ? "" : userObj.getString("Tel"));
					friend.setState(userObj.isNull("State") ? 0 : userObj.getInt("State"));
					friend.setAddFriendType(userObj.isNull("IsShow") ? 0 : userObj.getInt("IsShow"));
					friend.setName(userObj.isNull("Name") ? "" : userObj.getString("Name"));
					friend.setNameInitialSpell(userObj.isNull("NameInitialSpell") ? "" : userObj.getString("NameInitialSpell"));
					friend.setNameInitial(userObj.isNull("NameInitial") ? "" : userObj.getString("NameInitial"));
					friend.setNameSpell(userObj.isNull("NameSpell") ? "" : userObj.getString("NameSpell"));
					friend.setNoteNameInitial(userObj.isNull("NoteNameInitial") ? "" : userObj.getString("NoteNameInitial"));
					friend.setNoteNameInitialSpell(userObj.isNull("NoteNameInitialSpell") ? "" : userObj.getString("NoteNameInitialSpell"));
					friend.setNoteNameSpell(userObj.isNull("NoteNameSpell") ? "" : userObj.getString("NoteNameSpell"));
					friend.setNoteName(userObj.isNull("NoteName") ? "" : userObj.getString("NoteName"));
					friend.setPhoto(userObj.isNull("Photo") ? "" : userObj.getString("Photo"));
					friend.setEDT(userObj.isNull("EDT") ? new Date() : sdf.parse(userObj.getString("EDT")));
					friend.setADT(userObj.isNull("ADT") ? new Date() : sdf.parse(userObj.getString("ADT")));
					friend.setNote(userObj.isNull("Note") ? "" : userObj.getString("Note"));
					groupMember.setUser(friend);
					// The member's display name is Note when Note is present, otherwise Name. In
					// that fallback Name is read with getString, so a member lacking both throws
					// and ends the whole parse.
					groupMember.setName(userObj.isNull("Note") ? userObj.getString("Name")
							: userObj.getString("Note"));
					groupMember.setNameInitialSpell(userObj.isNull("NameInitialSpell")
							? ""
							: userObj.getString("NameInitialSpell"));
					groupMember.setNameInitial(userObj.isNull("NameInitial") ? ""
							: userObj.getString("NameInitial"));
					groupMember.setNameSpell(userObj.isNull("NameSpell") ? "" : userObj
							.getString("NameSpell"));
					groupMember.setNoteNameInitial(userObj.isNull("NoteNameInitial") ? ""
							: userObj.getString("NoteNameInitial"));
					groupMember.setNoteNameInitialSpell(userObj.isNull("NoteNameInitialSpell") ? ""
							: userObj.getString("NoteNameInitialSpell"));
					groupMember.setNoteNameSpell(userObj.isNull("NoteNameSpell") ? ""
							: userObj.getString("NoteNameSpell"));
					groupMember.setNoteName(userObj.isNull("NoteName") ? ""
							: userObj.getString("NoteName"));
				}

				groupMember.setCardNameInitial(obj.isNull("CardNameInitial") ? "" : obj
						.getString("CardNameInitial"));
				groupMember.setCardNameInitialSpell(obj.isNull("CardNameInitialSpell") ? ""
						: obj.getString("CardNameInitialSpell"));
				groupMember.setCardNameSpell(obj.isNull("CardNameSpell") ? "" : obj.getString("CardNameSpell"));
				groupMember.setCardName(obj.isNull("CardName") ? "" : obj.getString("CardName"));
				groupMember.setMemberType(obj.isNull("MemberType") ? 0 : obj.getInt("MemberType"));
				groupMember.setState(obj.isNull("State") ? 0 : obj.getInt("State"));
				groupMember.setOperator(obj.isNull("OperatorID") ? 0 : obj.getLong("OperatorID"));
				// Missing ADT or EDT default to the time of parsing; present values must match the
				// "yy" pattern above.
				groupMember.setADT(obj.isNull("ADT") ? new Date() : sdf.parse(obj.getString("ADT")));
				groupMember.setEDT(obj.isNull("EDT") ? new Date() : sdf.parse(obj.getString("EDT")));

				list.add(groupMember);
			}
			response.setData(list);

		} catch (Exception e) {
			Log.e("Json","Erro:"+e.getMessage());
		}

		return response;
	}

	public static ListResponse<Group> parseGroupListResult(String jsonStr) {
		// Status 0 or absent returns null. Every other status parses the Data array into full
		// groups with their members, and an empty array returns the response with only the cursor.
		ListResponse<Group> response = new ListResponse<Group>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
			if (status == 0) {
				return null;
			}
			response.setCursor(jsonObject.isNull("EDT") ? "" : jsonObject.getString("EDT"));
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss");

			JSONArray jsonArray = jsonObject.getJSONArray("Data");

			if (jsonArray == null || jsonArray.length() <= 0) {
				return response;
			}
			List<Group> list = new ArrayList<Group>();

			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Group group = new Group();
				JSONObject obj = jsonArray.getJSONObject(i);
				group.setEDT(obj.isNull("EDT") ? new Date() : sdf.parse(obj.getString("EDT")));
				group.setState(obj.isNull("State") ? 0 : obj.getInt("State"));
				group.setGroupID(obj.isNull("ID") ? 0 : obj.getInt("ID"));
				group.setName(obj.isNull("Name") ? "" : obj.getString("Name"));
				group.setNote(obj.isNull("Note") ? "" : obj.getString("Note"));
				group.setRegisterTime(obj.isNull("CDT") ? new Date() : sdf.parse(obj.getString("CDT")));
				Friend user = new Friend();
				// Here a missing CreatorID becomes 0, whereas parseGroup and parseGroupList use
				// -1.
				user.setUserID(obj.isNull("CreatorID") ? 0 : obj.getInt("CreatorID"));
				user.setName(obj.isNull("Creator") ? "" : obj.getString("Creator"));
				group.setUser(user);
				group.setEDT(obj.isNull("EDT") ? new Date() : sdf.parse(obj.getString("EDT")));
				group.setUserName(obj.isNull("Creator") ? "" : obj.getString("Creator"));

				// GroupMembers is optional. Without it, or when it is empty, the group's member
				// list is not set at all.
				JSONArray gMembersArray = obj.optJSONArray("GroupMembers");
				if (gMembersArray != null && gMembersArray.length() > 0) {
					int gMembersAL = gMembersArray.length();
					List<GroupMember> gMembers = new ArrayList<GroupMember>();
					for (int j = 0; j < gMembersAL; j++) {
						JSONObject memberObj = gMembersArray.getJSONObject(j);
						int state = memberObj.isNull("State") ? 0 : memberObj.getInt("State");
						GroupMember gMember = new GroupMember();
						gMember.setState(state);
						JSONObject gmObj = memberObj.optJSONObject("UserInfo");
						// gMUser stays null when UserInfo is missing, and the member then has no
						// user or name fields.
						Friend gMUser = null;
						if (gmObj != null) {
							gMUser = new Friend();
							gMUser.setUserID(gmObj.isNull("ID") ? 0 : gmObj.getLong("ID"));
							gMUser.setAccount(gmObj.isNull("Account") ? "" : gmObj.getString("Account"));
							gMUser.setEmail(gmObj.isNull("Email") ? "" : gmObj.getString("Email"));
							gMUser.setTel(gmObj.isNull("Tel") ? "" : gmObj.getString("Tel"));
							gMUser.setState(gmObj.isNull("State") ?  0 : gmObj.getInt("State"));
							gMUser.setAddFriendType(gmObj.isNull("IsShow") ? 0 : gmObj.getInt("IsShow"));
							gMUser.setName(gmObj.isNull("Name") ? "" : gmObj.getString("Name"));
							gMUser.setNameInitialSpell(gmObj.isNull("NameInitialSpell") ? "" : gmObj.getString("NameInitialSpell"));
							gMUser.setNameInitial(gmObj.isNull("NameInitial") ? "" : gmObj.getString("NameInitial"));
							gMUser.setNameSpell(gmObj.isNull("NameSpell") ? "" : gmObj.getString("NameSpell"));
							gMUser.setNoteNameInitial(gmObj.isNull("NoteNameInitial") ? "" : gmObj.getString("NoteNameInitial"));
							gMUser.setNoteNameInitialSpell(gmObj.isNull("NoteNameInitialSpell") ? "" : gmObj.getString("NoteNameInitialSpell"));
							gMUser.setNoteNameSpell(gmObj.isNull("NoteNameSpell") ? "" : gmObj.getString("NoteNameSpell"));
							gMUser.setNoteName(gmObj.isNull("NoteName") ? "" : gmObj.getString("NoteName"));
							gMUser.setPhoto(gmObj.isNull("Photo") ? "" : gmObj.getString("Photo"));
							gMUser.setEDT(gmObj.isNull("EDT") ? new Date() : sdf.parse(gmObj.getString("EDT")));
							gMUser.setADT(gmObj.isNull("ADT") ? new Date() : sdf.parse(gmObj.getString("ADT")));
							gMUser.setNote(gmObj.isNull("Note") ? "" :  gmObj.getString("Note"));
							gMember.setUser(gMUser);
							gMember.setName(gmObj.isNull("Name") ? "" : gmObj.getString("Name"));
							gMember.setNameInitialSpell(gmObj.isNull("NameInitialSpell") ? "" : gmObj.getString("NameInitialSpell"));
							gMember.setNameInitial(gmObj.isNull("NameInitial") ? "" : gmObj.getString("NameInitial"));
							gMember.setNameSpell(gmObj.isNull("NameSpell") ? "" : gmObj.getString("NameSpell"));
							gMember.setNoteNameInitial(gmObj.isNull("NoteNameInitial") ? "": gmObj.getString("NoteNameInitial"));
							gMember.setNoteNameInitialSpell(gmObj.isNull("NoteNameInitialSpell") ? "": gmObj.getString("NoteNameInitialSpell"));
							gMember.setNoteNameSpell(gmObj.isNull("NoteNameSpell") ? "" : gmObj.getString("NoteNameSpell"));
							gMember.setNoteName(gmObj.isNull("NoteName") ? "" : gmObj.getString("NoteName"));
						}

						gMember.setCardNameInitial(memberObj.isNull("CardNameInitial") ? "": memberObj.getString("CardNameInitial"));
						gMember.setCardNameInitialSpell(memberObj.isNull("CardNameInitialSpell") ? "" : memberObj.getString("CardNameInitialSpell"));
						gMember.setCardNameSpell(memberObj.isNull("CardNameSpell") ? "" : memberObj.getString("CardNameSpell"));
						gMember.setCardName(memberObj.isNull("CardName") ? "" : memberObj.getString("CardName"));
						gMember.setMemberType(memberObj.isNull("MemberType") ? 0 : memberObj.getInt("MemberType"));
						// Every member points back to the same Group instance that holds the list,
						// so changes made through either side are seen by the other.
						gMember.setGroup(group);
						gMember.setOperator(memberObj.isNull("OperatorID") ? 0 : memberObj.getLong("OperatorID"));
						gMember.setADT(memberObj.isNull("ADT") ? new Date() : sdf.parse(memberObj.getString("ADT")));
						gMember.setEDT(memberObj.isNull("EDT") ? new Date() : sdf.parse(memberObj.getString("EDT")));
						gMembers.add(gMember);
					}
					group.setMembers(gMembers);
				}

				list.add(group);
			}
			// Any exception, including a ParseException from one member's date, skips this line,
			// and the response returns without data.
			response.setData(list);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 解析系统消息，包括好友消息和群组消息
	 * 
	 * @param json
	 * @return ListResponse<SysMessage>
	 */
	public static ListResponse<SysMessage> parseSysMessages(String json) {
		// Status 0 or absent returns null. Otherwise friend records and group records are merged
		// into one list, friend records first.
		ListResponse<SysMessage> response = new ListResponse<SysMessage>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
			if (status == 0) {
				return null;
			}
			response.setCode(status);
			String EDT = jsonObject.isNull("EDT") ? "" : jsonObject.getString("EDT");
			response.setCursor(EDT);
			JSONObject data =  jsonObject.optJSONObject("Data");
			if (data != null) {
				List<SysMessage> list = new ArrayList<SysMessage>();
				JSONArray fArray = data.optJSONArray("FriendRecords");
				if (fArray != null && fArray.length() > 0) {
					int len = fArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject message = fArray.getJSONObject(i);
						SysMessage sm = parseSysMessage(message);
						// parseSysMessage returns null for records with State 0 or records that
						// fail to parse, and these are dropped here.
						if (sm != null) {
							list.add(sm);
						}
					}
				}
				JSONArray gArray = data.optJSONArray("GroupRecords");
				if (gArray != null && gArray.length() > 0) {
					int len = gArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject message = gArray.getJSONObject(i);
						SysMessage sm = parseSysMessage(message);
						if (sm != null) {
							list.add(sm);
						}
					}
				}
				// Data is only set when the Data object exists. Without it the response has a code
				// and cursor but no list.
				response.setData(list);
			}
				
				
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	private static SysMessage parseSysMessage(JSONObject message) {

		SysMessage sm = null;
		// Created per call, because SimpleDateFormat is not thread-safe and each record is parsed
		// independently.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss");
		try {

			int state = message.isNull("State") ? 0 : message.getInt("State");
			// A record with State 0 or no State is treated as having no message and returns null.
			if (state != 0) {
				sm = new SysMessage();
				sm.setId(message.isNull("ID") ? 0 : message.getInt("ID"));
				sm.setGroupId(message.isNull("GroupId") ? 0 : message
						.getLong("GroupId"));
				sm.setState(state);
				sm.setActionState(message.isNull("ActionState") ? 0 : message
						.getInt("ActionState"));
				// The server's Remark field is stored through setRemake.
				sm.setRemake(message.isNull("Remark") ? "" : message
						.getString("Remark"));
				// A missing EDT is parsed as "", which throws ParseException, so the whole message
				// becomes null and is filtered out by the caller.
				sm.setEdt(sdf.parse(message.isNull("EDT") ? ""
						: message.getString("EDT")));
				sm.setUserName(message.isNull("UserName") ? ""
						: message.getString("UserName"));
				sm.setGroupName(message.isNull("GroupName") ? ""
						: message.getString("GroupName"));
				sm.setUserId(message.isNull("UserId") ? 0
						: message.getInt("UserId"));
				sm.setToUserId(message.isNull("ToUserId") ? 0L
						: message.getLong("ToUserId"));
				sm.setToUserName(message.isNull("ToUserName") ? ""
						: message.getString("ToUserName"));
				sm.setFriendNote(message.isNull("FriendNote") ? ""
						: message.getString("FriendNote"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sm = null;
		}

		return sm;
	}

	/**
	 * 解析返回消息不带结果数据
	 * 
	 * @param json
	 * @return ListResponse<String>
	 * 
	 */
	public static ListResponse<String> parseResponseMessage(String json) {
		// Reads only top-level fields. ErrorCode is stored in the response's total field, and EDT
		// in the cursor. On a JSONException the fields read before the failure are kept.
		ListResponse<String> response = new ListResponse<String>();
		try {
			JSONObject obj = new JSONObject(json);
			String message = obj.isNull("Message") ? "" : obj
					.getString("Message");
			response.setMessage(message);
			int errcode = obj.isNull("ErrorCode") ? 0 : obj
					.getInt("ErrorCode");
			response.setTotal(errcode);
			String edt = obj.isNull("EDT") ? "" : obj.getString("EDT");
			response.setCursor(edt);
			int status = obj.isNull("Status") ? 0 :obj.getInt("Status");
			response.setCode(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 解析当前版本信息
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static VersionEntity parseVersion(String jsonStr) {
		// Only the VersionEntity is returned; the status fields copied into response are not
		// passed back to the caller.
		ListResponse<String> response = new ListResponse<String>();
		VersionEntity version = new VersionEntity();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			int status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
			response.setCursor(jsonObject.isNull("EDT") ? "" : jsonObject.getString("EDT"));
			response.setMessage(jsonObject.isNull("Message") ? "" : jsonObject.getString("Message"));
			response.setTotal(jsonObject.isNull("ErrorCode") ? 0 : jsonObject.getInt("ErrorCode"));
			response.setCode(status);

			if (status == 1) {
				JSONArray data = jsonObject.optJSONArray("Data");
				if (data!=null && data.length()>0) {
					// Data is a positional array. Index 0 is the version type, parsed as an int,
					// and empty text gives 0. A non-numeric value throws NumberFormatException,
					// which the JSONException handler below does not catch.
					String versionType = data.optString(0);//版本类型
					if(versionType!=null && versionType.length()>0)
						version.setVersionType(Integer.parseInt(versionType));
					else
						version.setVersionType(0);
					// Each later index is copied only past a length threshold. A 5-element array
					// fills indexes 1 to 4. A 4-element array fills only indexes 1 and 2, because
					// the checks for 3 and 4 need lengths above 4 and at least 5.
					if(data.length()>2)
					version.setCurrentVersion(data.optString(1));
					if(data.length()>3)
					version.setVersionCode(data.optString(2));
					if(data.length()>4)
					version.setDownLoadUrl(data.optString(3));
					if(data.length()>=5)
					version.setVersionContent(data.optString(4));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 解析更新与删除数据反馈的最新EDT
	 * 
	 * @param json
	 * @return ListResponse<String>
	 */
	public static ListResponse<String> parseEdtResult(String json) {
		// Keeps only Status and EDT. The EDT becomes the cursor that a caller can store as its
		// latest sync point.
		ListResponse<String> response = new ListResponse<String>();
		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.isNull("Status") ? 0 : obj.getInt("Status");
			String edt = obj.isNull("EDT") ? "" : obj.getString("EDT");
			response.setCursor(edt);
			response.setCode(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 
	 * 功能: 解析信息群列表 类别 ：Json
	 * 
	 * @param json解析的json字符串
	 * @return List<InfoGroupModel>
	 */
	public static List<InfoGroupModel> parseInfoGroups(String json) {
		// Only Status 1 is parsed, and the Data array is required. Each field is copied only when
		// present, so absent fields keep InfoGroupModel's own defaults.
		List<InfoGroupModel> infoGModelList = new ArrayList<InfoGroupModel>();
		try {
			JSONObject jObj = new JSONObject(json);
			int status = jObj.isNull("Status") ? 0 : jObj.getInt("Status");
			if (status == 1) {
				JSONArray dataArray = jObj.getJSONArray("Data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					InfoGroupModel infoModel = new InfoGroupModel();
					if (!dataObj.isNull("ID"))
						infoModel.setServerID(dataObj.getLong("ID"));
					if (!dataObj.isNull("Name"))
						infoModel.setName(dataObj.getString("Name"));
					if (!dataObj.isNull("Tel"))
						infoModel.setTel(dataObj.getString("Tel"));
					if (!dataObj.isNull("Photo"))
						infoModel.setHeadImg(dataObj.getString("Photo"));
					if (!dataObj.isNull("State"))
						infoModel.setState(dataObj.getInt("State"));
					if (!dataObj.isNull("EDT")) {
						String edtStr = dataObj.getString("EDT");
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss");
						Date date;
						// A bad EDT is printed and the item is still added without a date. A
						// JSONException ends the loop and returns the items added so far.
						try {
							date = formatter.parse(edtStr);

							infoModel.setEDT(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					infoGModelList.add(infoModel);  
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infoGModelList;
	}

	/**
	 * 将字符串解析成数组
	 * 
	 * @param jsonStr
	 *            含有Data字符串数组的json
	 * @return String[]数组
	 */
	public static String[] parseStringArray(String jsonStr) {
		// The zero-length array is returned when the JSON or its Data array cannot be read.
		String[] returnStr = new String[0];
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			JSONArray jArray = jObj.getJSONArray("Data");
			if (jArray != null) {
				// Sized to the array before copying. If getString fails partway, the returned
				// array has nulls after the last copied slot, e.g. length 3 with only index 0
				// filled.
				returnStr = new String[jArray.length()];
				for (int i = 0; i < jArray.length(); i++) {
					String data = jArray.getString(i);
					returnStr[i] = data;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStr;
	}
}
