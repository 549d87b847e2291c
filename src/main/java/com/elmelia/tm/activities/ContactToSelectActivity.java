/*
 * Lets the user pick people from the local FRIEND table and returns them to the caller as
 * GroupMember objects. init reads the caller's options from the Intent and builds the adapter over
 * sortModelList. loadFromDb then queries friends, and when searching also fellow group members.
 * postUI turns the results into sorted rows and an A–Z side bar. The current selection is held in
 * three places that every add and remove updates together: selectedMembers, the chip views in
 * addedViews, and each row's SortModel state (1 means selected). The group picker (request 10005)
 * and the phone-contact picker (10004) send back lists that onActivityResult merges the same way,
 * and goBack packs the selection as the result.
 */
package com.elmelia.tm.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.ContactSelectAdapter;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.dialog.InputDialog;
import com.elmelia.tm.view.sortlistview.CharacterComparator;
import com.elmelia.tm.view.sortlistview.CharacterParser;
import com.elmelia.tm.view.sortlistview.PinyinComparator;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人Activity
 */
public class ContactToSelectActivity extends TMActivity {

	public static final String TAG = "===ContactToSelectActivity===";

	@ViewInject(R.id.titlebar_back)
	ImageView	titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView	titleBarText;
	@ViewInject(R.id.contact_toselect_list_parent)
	View				listParent;
	@ViewInject(R.id.contact_toselect_search_view)
	EditText	searchView;
	@ViewInject(R.id.contact_toselect_list_item_myavatar)
	ImageView	myAvatar;

	@ViewInject(R.id.cantact_toselect_listview)
	ListView	toSelectListView;
	@ViewInject(R.id.cantact_toselect_sidebar)
	LinearLayout		sideBar;
	@ViewInject(R.id.titlebar_more)
	ImageView	titleBarMore;
	EditText		editTextNum, editTextName;

	/**
	 * 选择的联系人进行操作
	 */
	@ViewInject(R.id.contact_toselect_member_selected_container)
	LinearLayout	selectedContainer;
	/**
	 * 选择的联系人列表（水平滚动条）
	 */
	@ViewInject(R.id.contact_toselect_selected_list)
	LinearLayout	selectedList;

	@ViewInject(R.id.toselect_list_item_myself_parent)
	View	mySelfParent;
	@ViewInject(R.id.contact_toselect_groups)
	View	toSelectedGroupsParent;
	@ViewInject(R.id.contact_toselect_input_parent)
	View	inputViewParent;

	/**
	 * Rows from the latest query; loadFromDb changes it in place so it ends up holding exactly the
	 * matched friends.
	 */
	List<Friend>				friends			= new ArrayList<Friend>();
	/**
	 * Distinct first letters shown in the side bar, uppercased, with "#" for anything outside A–Z;
	 * filledData rebuilds it.
	 */
	private List<String>		sideIndexs		= new ArrayList<String>();
	/**
	 * This is the same list object the adapter holds, so postUI clears and refills it rather than
	 * replacing it.
	 */
	List<SortModel>				sortModelList	= new ArrayList<SortModel>();
	ContactSelectAdapter		mAdapter;

	/**
	 * Maps a phone number to its chip in selectedList; when it becomes empty, selectedContainer is
	 * hidden.
	 */
	private HashMap<String, View>	addedViews	= new HashMap<String, View>();

	/**
	 * 是否为单选模式
	 */
	boolean							singleChoiceMode;

	private boolean					isInputAble;
	/**
	 * Members that the caller marked as already chosen; init turns each into a chip.
	 */
	private List<GroupMember>		fromSelectedList;

	/**
	 * Current selection, matched by phone number everywhere; goBack returns it as "member_list".
	 */
	List<GroupMember>				selectedMembers	= new ArrayList<GroupMember>();
	/**
	 * 选择界面的顶部文字
	 */
	private String					title;
	/**
	 * 是否能选择自己
	 */
	private Boolean					isCanSelectMySelf		= true;

	/**
	 * When true, the groups entry is shown and searches also return users from the current user's
	 * groups.
	 */
	private Boolean isCanSelectFromGroup		= true;
	/**
	 * 群聊中传递的id
	 */
	private String					ids;

	private BitmapUtils						bitmapUtils;
	/**
	 * Phone numbers of members the caller marked unavailable; they go to the adapter and to both
	 * child pickers.
	 */
	private List<String>			unAvailableList			= new ArrayList<String>();
	/**
	 * Obtained lazily in filledData the first time there are friends to process.
	 */
	private CharacterParser	characterParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the annotated views in
		// it.
		setContentView(R.layout.activity_contact_toselect);
		ViewUtils.inject(this);
		// Needed before init, because init shows the user's avatar and the avatars of preselected
		// members.
		bitmapUtils = StorageUtils.getBitmapUtils(this);
		init();
	}

	@OnClick({ R.id.titlebar_back })
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		// The title bar "more" icon is used as the submit button; init hides it in single-choice
		// mode.
		goBack();
	}

	/**
	 * Phone numbers from "fixed_select_list", passed to the adapter and to the child pickers.
	 */
	List<String> fixedList = new ArrayList<String>();

	/**
	 * Sent back unchanged as the "remove_member" extra in goBack.
	 */
	List<String>	removeMember	= new ArrayList<String>();

	@SuppressWarnings("unused")
	@OnClick(R.id.contact_toselect_groups)
	public void onGroupClick(View v) {
		// Hands the current selection to the group picker; its answer comes back under request
		// code 10005 as "gm_from_group".
		Intent it = new Intent(ContactToSelectActivity.this, GroupListToSelectActivity.class);
		it.putExtra("is_single_choice", singleChoiceMode);
		it.putExtra("gms_from_selected", (Serializable) selectedMembers);
		it.putExtra("unavailable_list", (Serializable) unAvailableList);
		it.putExtra("fixed_select_list", (Serializable) fixedList);
		it.putExtra("is_canto_self", isCanSelectMySelf);
		startActivityForResult(it, 10005);
	}

	Dialog		mDialog;

	
	@OnClick(R.id.contact_toselect_input)
	public void onInputClick(View v) {
		createInputDialog();
	}
	
	private void setControlState(boolean hasDelete) {
		// The groups entry and the "myself" row show only when hasDelete is true, their option
		// flag allows it, and the trimmed search box is empty. For example, typing " a " hides
		// both rows.
		toSelectedGroupsParent.setVisibility(hasDelete && isCanSelectFromGroup && searchView.getText().toString().trim().length() == 0 ? View.VISIBLE : View.GONE);
		mySelfParent.setVisibility(hasDelete && isCanSelectMySelf && searchView.getText().toString().trim().length() == 0 ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unused")
	@OnClick(R.id.contact_toselect_input_from_contact)
	public void onInputFromContactClick(View v) {
		// Selected phone numbers are joined with ";" and no trailing separator: three members give
		// "t1;t2;t3". The result comes back under 10004.
		Intent contact = new Intent();
		// Activity之间用startActivityForResult进行启动
		contact.setClass(getApplicationContext(), ContactActivity.class);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectedMembers.size(); i++) {
			sb.append(selectedMembers.get(i).getUser().getTel());
			if (i != selectedMembers.size() - 1) {
				sb.append(";");
			}
		}
		contact.putExtra("selected_mobile", sb.toString().trim());
		contact.putExtra("is_single_choice", singleChoiceMode);
		contact.putExtra("unavailable_list", (Serializable) unAvailableList);
		contact.putExtra("fixed_select_list", (Serializable) fixedList);
		startActivityForResult(contact, 10004);
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			singleChoiceMode = intent.getBooleanExtra("is_single_choice", false);
			isCanSelectMySelf = intent.getBooleanExtra("is_canto_self", true);
			isCanSelectFromGroup = intent.getBooleanExtra("is_can_from_group", true);
			// Runs once the option flags have been read; it runs again at the end because loading
			// may be affected by the search box state.
			setControlState(true);
			isInputAble = intent.getBooleanExtra("is_input_able", true);
			fromSelectedList = (ArrayList<GroupMember>) intent.getSerializableExtra("selected_list");
			List<GroupMember> unAvailableMembers = (ArrayList<GroupMember>) intent.getSerializableExtra("unavailable_list");
			if (unAvailableMembers != null) {
				for (int i = 0; i < unAvailableMembers.size(); i++) {
					// Only phone numbers are kept, because every comparison in this class is done
					// by phone number.
					unAvailableList.add(unAvailableMembers.get(i).getUser().getTel());
				}
			}
			List<GroupMember> fixedGms = (ArrayList<GroupMember>) intent.getSerializableExtra("fixed_select_list");
			if (fixedGms != null) {
				for (int i = 0; i < fixedGms.size(); i++) {
					fixedList.add(fixedGms.get(i).getUser().getTel());
				}
			}
			// At this point sortModelList is still empty, so no adapter call happens in
			// createSelectedView. Rows pick up their selected state later in filledData through
			// isSelected.
			createSelectedView(fromSelectedList);
			ids = intent.getStringExtra("ids_ingroup");
			if (!TextUtils.isEmpty(title)) {
				titleBarText.setText(title);
			}
			ContactSearchWatcher2	searchWatcher	= new ContactSearchWatcher2(this);
			searchView.addTextChangedListener(searchWatcher);
			// The hint says whether group members are included in the search.
			searchView.setHint(!isCanSelectFromGroup ? R.string.search_friend_hint : R.string.search_friend_group_hint);
			// 单选
			titleBarMore.setVisibility(singleChoiceMode ? View.GONE : View.VISIBLE);
			// 能否选择自己
			mySelfParent.setOnClickListener(new SelfContactSelectListener(this));

			inputViewParent.setVisibility(isInputAble ? View.VISIBLE : View.GONE);
			titleBarMore.setImageResource(R.drawable.btn_submit_bg);
			// 填充数据
			Collections.sort(sortModelList, new PinyinComparator());
			// The adapter receives sortModelList itself, so later in-place refills only need
			// notifyDataSetChanged.
			mAdapter = new ContactSelectAdapter(this, sortModelList, unAvailableList, fixedList, singleChoiceMode);
			mAdapter.setOnItemCheckListener(new ContactItemCheckListener(this));
			toSelectListView.setAdapter(mAdapter);
			// 头像设置
			try {
				// The user's own Friend row is looked up by SERVERID. Its photo is shown from
				// local storage if the file exists, downloaded through AppendHttp if not, and
				// replaced by the default picture if the photo name is empty.
				Friend me = dbUtils.findFirst(Selector.from(Friend.class).where(WhereBuilder.b("SERVERID", "=", userId)));
				final String privatePath = StorageUtils.getStoragePath(this) + File.separator + me.getPhoto();
				if (!TextUtils.isEmpty(privatePath) && bitmapUtils != null) {
					File file = new File(privatePath);
					if (me.getPhoto() != null && me.getPhoto().length() > 0) {
						if (file.exists()) {
							bitmapUtils.display(myAvatar, privatePath);
						} else {
							(new AppendHttp(this)).displayImage(myAvatar, me.getPhoto(), bitmapUtils);
						}
					} else {
						myAvatar.setImageResource(R.drawable.defaultheadpic_small);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// An empty filter loads every friend whose STATE is 2 or 4.
			loadFromDb("");
			setControlState(true);
		}
	}

	/**
	 * An empty name selects friends with STATE 2 or 4, leaving out the user when isCanSelectMySelf
	 * is false. A non-empty name adds a LIKE match on name, note name, phone number and both
	 * initial fields. When group selection is allowed, it also UNIONs in any FRIEND row for a user
	 * who shares a group with the current user, where both have STATE 3 in GROUPMEMBER. UNION
	 * drops rows that both halves return.
	 */
	protected void loadFromDb(String name) {
		try {
			List<Friend> searchedFreiends = new ArrayList<Friend>();
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * from FRIEND where (STATE=2 or STATE=4)");
			if (!isCanSelectMySelf) {
				sbSql.append(" AND SERVERID<>" + userId);
			}
			
			if(name.length()>0){
				// 转义单引号，防止破坏SQL语句
				name = name.replace("'", "''");
				sbSql.append(" and( name like '%" + name + "%' or notename like'%" + name
						+ "%' or tel like '%" + name + "%'");
				sbSql.append(" or NameInitial like '%" + name + "%' or NameInitialSpell like '%"+name+"%' ");
				sbSql.append(" or NoteNameInitial like '%" + name + "%' or NoteNameInitialSpell like'%"+name+"%')");
				if (isCanSelectFromGroup) {
					sbSql.append(" UNION");
					sbSql.append(" select * from FRIEND where 1=1");
					if (!isCanSelectMySelf) {
						sbSql.append(" AND SERVERID<>" + userId);
					}
					sbSql.append(" AND SERVERID in (select user from GROUPMEMBER where STATE=3 AND GROUPINFO_ID in (select DISTINCT GROUPINFO_ID from GROUPMEMBER where user=" + userId + " and State=3))");
					sbSql.append(" and( name like '%" + name + "%' or notename like'%" + name
							+ "%' or tel like '%" + name + "%'");
					sbSql.append(" or NameInitial like '%" + name + "%' or NameInitialSpell like '%"+name+"%' ");
					sbSql.append(" or NoteNameInitial like '%" + name + "%' or NoteNameInitialSpell like'%"+name+"%')");
				}			
			}
				
			
				
				// Each cursor row becomes a Friend built column by column. The cursor is closed
				// after the last row.
				Cursor c = dbUtils.execQuery(sbSql.toString());
				if (c != null) {
					while (c.moveToNext()) {
						Friend f = new Friend();
						f.setUserID(c.getLong(c.getColumnIndex("SERVERID")));
						f.setPhoto(c.getString(c.getColumnIndex("PHOTO")));
						f.setName((c.getString(c.getColumnIndex("Name"))));
						f.setNoteName(c.getString(c.getColumnIndex("NoteName")));
						f.setTel(c.getString(c.getColumnIndex("TEL")));
						f.setNameInitial(c.getString(c.getColumnIndex("NameInitial")));
						f.setNameInitialSpell((c.getString(c.getColumnIndex("NameInitialSpell"))));
						f.setNoteNameInitial(c.getString(c.getColumnIndex("NoteNameInitial")));
						f.setNoteNameInitialSpell(c.getString(c.getColumnIndex("NoteNameInitialSpell")));
					searchedFreiends.add(f);
				}
				c.close();
			}

			// Merge step: a result with the same userID replaces the old entry in its position,
			// and unknown ones are appended.
			if (searchedFreiends.size() > 0) {
				for (Friend newOne : searchedFreiends) {
					boolean isExist = false;
					for (Friend oldOne : friends) {
						if (oldOne.getUserID() == newOne.getUserID()) {
							isExist = true;
							friends.set(friends.indexOf(oldOne), newOne);
							break;
						}
					}
					if (!isExist) {
						friends.add(newOne);
					}
				}
			}
			// Prune step, walking backwards so removals don't shift indices still to be visited.
			// Afterwards friends equals the query result, with earlier entries keeping their
			// order.
			for (int i = friends.size() - 1; i >= 0; i--) {
				boolean isExist = false;
				for (Friend oldOne : searchedFreiends) {
					if (friends.get(i).getUserID() == oldOne.getUserID()) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					friends.remove(i);
				}
			}
			postUI();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void postUI() {
		// When filledData returns null (no friends), the list is just cleared, leaving the adapter
		// empty.
		List<SortModel> list = filledData();
		sortModelList.clear();
		if (list != null && list.size() > 0) {
			sortModelList.addAll(list);
		}
		Collections.sort(sortModelList, new PinyinComparator());
		mAdapter.notifyDataSetChanged();
		initSideBar();
	}

	/**
	 * Returns null without touching sideIndexs when there are no friends.
	 */
	private List<SortModel> filledData() {
		if (friends.size() == 0){
			return null;
		}else if (characterParser == null){
			characterParser = CharacterParser.getInstance();
		}
		sideIndexs.clear();
		List<SortModel> sortList = new ArrayList<SortModel>();
		for (Friend f : friends) {
			SortModel m = new SortModel();
			m.setId(f.getUserID());
			m.setStatus(f.getState());
			m.setPhoneNum(f.getTel());
			m.setAvatarUrl(f.getPhoto());
			m.setNameInitialSpell(f.getNameInitialSpell());
			// A row starts as selected (state 1) when its phone number is in selectedMembers.
			m.setState(isSelected(f.getTel()) ? 1 : 0);
			String letter = "";
			// A non-empty note name gives both the display name and the sort letter; otherwise the
			// plain name and its initial are used.
			if (TextUtils.isEmpty(f.getNoteName())) {
				letter = f.getNameInitial();
				m.setName(f.getName());
			} else {
				letter = f.getNoteNameInitial();
				m.setName(f.getNoteName());
			}
			if (letter != null) {
				// For example, "b" becomes "B" and "3" becomes "#". A friend whose initial is null
				// gets no row at all.
				letter = letter.toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (!letter.matches("[A-Z]")) {
					letter = "#";
				}
				if (!sideIndexs.contains(letter)) {
					sideIndexs.add(letter);
				}
				m.setSortLetters(letter);
				f.setSortLetter(letter);
				sortList.add(m);
			}
		}
		return sortList;
	}

	final void filterData(String filterStr) {
		// Blank or whitespace-only input shows the groups and self entries again; any other text
		// hides them. The query always uses the trimmed text.
		if (TextUtils.isEmpty(filterStr.trim())) {
			setControlState(true);
		} else {
			setControlState(false);
		}
		loadFromDb(filterStr.trim());
	}

	private void initSideBar() {
		// With no letters the old side bar is left as it was.
		if (sideIndexs.size() == 0) {
			return;
		}
		sideBar.removeAllViews();
		Collections.sort(sideIndexs, new CharacterComparator());
		// A star icon comes first and scrolls to the top; then one bold letter per initial
		// follows, in CharacterComparator order.
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.g_star);
		iv.setOnClickListener(new ScrollToTopListener(this));
		// A single LayoutParams object is shared by the star and every letter view.
		LayoutParams iParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iParams.gravity = Gravity.CENTER_HORIZONTAL;
		iv.setLayoutParams(iParams);
		sideBar.addView(iv);
		int length = sideIndexs.size();
		sideBar.setVisibility(View.VISIBLE);
		for (int i = 0; i < length; i++) {
			TextView view = new TextView(this);
			view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			view.setText(sideIndexs.get(i));
			view.setGravity(Gravity.CENTER_HORIZONTAL);
			view.setLayoutParams(iParams);
			view.setBackgroundColor(0xFFFFFFFF);
			view.setTextColor(getResources().getColor(R.color.gray2));
			view.setTextSize(12);
			sideBar.addView(view);
			view.setOnClickListener(new ToSelectLetterClickListener(this, view));
		}
	}

	private void createInputDialog() {
		String positiveText = "确定";
		String negativeText = "取消";
		// Confirm and cancel buttons with the screen title; AddMemberDialogListener handles what
		// the user enters.
		mDialog = InputDialog.createDialog(this, new AddMemberDialogListener(this), true, false, true, title, positiveText, negativeText);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			List<GroupMember> newMembers = new ArrayList<GroupMember>();
			switch (requestCode) {
				case 10004:
					List<SortModel> toSelectedList = (List<SortModel>) data.getSerializableExtra("selected_list");
					if (toSelectedList != null && toSelectedList.size() != 0) {
						for (SortModel toAdd : toSelectedList) {
							if (!TextUtils.isEmpty(toAdd.getPhoneNum())) {
								Friend newMember = new Friend();
								newMember.setTel(toAdd.getPhoneNum());
								newMember.setNoteName(toAdd.getName());
								GroupMember gm = new GroupMember();
								gm.setUser(newMember);
								newMembers.add(gm);
							}
						}
					}
					break;
				case 10005:
					if (data != null) {
						newMembers = (List<GroupMember>) data.getSerializableExtra("gm_from_group");
					}
					break;
			}
			createSelectedView(newMembers);
			// 如果选择联系人中去除了已添加的，进行删除
			for (int i = selectedMembers.size() - 1; i >= 0; i--) {
				String tel = selectedMembers.get(i).getUser().getTel();
				boolean isExist = false;
				for (int j = 0; j < newMembers.size(); j++) {
					if (newMembers.get(j).getUser().getTel().equals(tel)) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					removeMemberFromSelectedList(tel);
				}
			}
			if (singleChoiceMode) {
				goBack();
			}
		}
	}

	private boolean isSelected(GroupMember gm) {
		return isSelected(gm.getUser().getTel());
	}

	/**
	 * Linear scan by phone number; this is the rule for what counts as already selected.
	 */
	private boolean isSelected(String tel) {
		for (GroupMember g : selectedMembers) {
			if (g.getUser().getTel().equals(tel)) {
				return true;
			}
		}
		return false;
	}

	private void removeAllFromSelectedList() {
		// 遍历副本，避免删除时修改正在遍历的列表
		for (GroupMember gm : new ArrayList<GroupMember>(selectedMembers)) {
			removeMemberFromSelectedList(gm);
		}
	}

	private void removeMemberFromSelectedList(GroupMember gm) {
		removeMemberFromSelectedList(gm.getUser().getTel());
	}

	/**
	 * Removes every entry with this phone number, its chip, and the row's selected state. The chip
	 * strip is hidden once the last chip is gone.
	 */
	private void removeMemberFromSelectedList(String tel) {
		for (int i = selectedMembers.size() - 1; i >= 0; i--) {
			if (selectedMembers.get(i).getUser().getTel().equals(tel)) {
				selectedMembers.remove(i);
			}
		}
		if (addedViews.containsKey(tel)) {
			View toRemove = addedViews.get(tel);
			selectedList.removeView(toRemove);
			addedViews.remove(tel);
			if (addedViews.size() == 0 && selectedContainer.getVisibility() == View.VISIBLE) {
				selectedContainer.setVisibility(View.GONE);
			}
		} 
		for (SortModel g : sortModelList) {
			if (g.getPhoneNum().equals(tel)) {
				g.setState(0);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	private void createSelectedView(List<GroupMember> newMembers) {
		// A null or empty list does nothing.
		if (newMembers != null && !newMembers.isEmpty()) {
			for (GroupMember gm : newMembers) {
				createSelectedView(gm);
			}
		}
	}

	private void createSelectedView(GroupMember newMember) {
		// A member whose phone number is already selected is ignored, so adding twice creates no
		// second chip.
		if (newMember == null || isSelected(newMember)) {
			return;
		}
		// In single-choice mode the old selection is cleared first, so at most one chip remains.
		if (singleChoiceMode) {
			removeAllFromSelectedList();
		}
		if (selectedContainer.getVisibility() == View.GONE) {
			selectedContainer.setVisibility(View.VISIBLE);
		}
		View v = LayoutInflater.from(this).inflate(R.layout.contact_selected_item, null);
		TextView name = (TextView) v.findViewById(R.id.contact_selected_item_name);
		// The chip reads "me" when the userID or the phone number matches the logged-in user.
		// Otherwise it shows the note name if non-empty, else the name.
		if (newMember.getUser().getUserID() == userId || newMember.getUser().getTel().equals(getLoginUser().getTel())) {
			name.setText(R.string.me);
		} else {
			name.setText(newMember.getUser().getNoteName().length() > 0 ? newMember.getUser().getNoteName() : newMember.getUser().getName());
		}
		ImageView avatar = (ImageView) v.findViewById(R.id.contact_selected_item_avatar);
		ImageView delete = (ImageView) v.findViewById(R.id.contact_selected_item_delete);
		if (newMember.getUser() != null) {
			if (bitmapUtils == null) {
				bitmapUtils = StorageUtils.getBitmapUtils(this);
			}
			// The avatar is shown from the local file if present, otherwise fetched through
			// AppendHttp.
			final String privatePath = StorageUtils.getStoragePath(this) + File.separator + newMember.getUser().getPhoto();
			File file = new File(privatePath);
			if (file.exists()) {
				bitmapUtils.display(avatar, privatePath);
			} else {
				(new AppendHttp(this)).displayImage(avatar, newMember.getUser().getPhoto(), bitmapUtils);
			}
		} else {
			avatar.setImageResource(R.drawable.defaultheadpic_small);
		}
		delete.setOnClickListener(new RemoveMemberClickListener(this, newMember));
		// The long-click listener also receives the delete icon of this chip.
		v.setOnLongClickListener(new MemberLongClickListener(this, newMember, delete));
		// 设置View
		selectedList.addView(v);
		// Keyed by phone number, matching the key that removeMemberFromSelectedList uses.
		addedViews.put(newMember.getUser().getTel(), v);
		selectedMembers.add(newMember);
		// Any visible row with the same phone number is marked selected.
		for (SortModel s : sortModelList) {
			if (s.getPhoneNum().equals(newMember.getUser().getTel())) {
				s.setState(1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 选中一个人（已选的忽略）
	 */
	final void addMemberToList(GroupMember gm) {
		createSelectedView(gm);
	}

	/**
	 * 取消选中一个人（按手机号）
	 */
	final void removeMemberFromList(GroupMember gm) {
		removeMemberFromSelectedList(gm);
	}

	/**
	 * Same as removeMemberFromList, but takes the phone number directly.
	 */
	final void removeMemberByTel(String tel) {
		removeMemberFromSelectedList(tel);
	}

	/**
	 * 返回前一个Activity
	 */
	final void goBack() {// 单选模式且未选择联系人
		// In single-choice mode, submitting with nothing selected does nothing.
		if (singleChoiceMode && selectedMembers.isEmpty()) {
			return;
		}
		
		// 单选模式下，有且只能有一个选择联系人
		if (singleChoiceMode && selectedMembers.size() > 1) {
			// Removes from index size-2 down to 0, keeping the last one added. With three members,
			// indices 1 then 0 go and the original index 2 stays.
			for (int i = selectedMembers.size() - 2; i >= 0; i--) {
				selectedMembers.remove(i);// 只保留最后一个
			}
		}

		for (GroupMember gm : selectedMembers) {
			Friend f = gm.getUser();
			// The card name becomes the note name if non-empty, else the name, and the note
			// carries the phone number.
			gm.setCardName(f.getNoteName().length() > 0 ? f.getNoteName() : f.getName());
			gm.setNote(f.getTel());
		}
		Intent it = new Intent();
		it.putExtra("member_list", (Serializable) selectedMembers);
		it.putExtra("remove_member", (Serializable) removeMember);
		setResult(RESULT_OK, it);
		finish();
	}
}
