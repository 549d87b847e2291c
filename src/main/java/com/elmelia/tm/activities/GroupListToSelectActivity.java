package com.elmelia.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.GroupMemberExpandableAdapter;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从群组中选择联系人：按群组展开成员，单选时选中即返回，多选时点确定返回
 */
public class GroupListToSelectActivity extends TMActivity {

	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.grouplist_toselect_expandablelistview)
	ExpandableListView listView;
	@ViewInject(R.id.grouptoselect_progressbar)
	ProgressBar progressBar;

	/** 是否为单选模式 */
	boolean singleChoiceMode;
	/** 进入时已选的人 */
	private List<GroupMember> fromSelected;
	/**
	 * Only groups the user belongs to, each holding just its shown members. Filled once in
	 * onCreate.
	 */
	List<Group> groups = new ArrayList<Group>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list_toselect);
		ViewUtils.inject(this);
		titleBarText.setText(R.string.contact_mygroups);
		Intent intent = getIntent();
		singleChoiceMode = intent.getBooleanExtra("is_single_choice", false);
		// Self may be chosen unless the caller passes false, as AddGroupMembersListener does.
		boolean canSelectSelf = intent.getBooleanExtra("is_canto_self", true);
		// Null when the caller sends no selection; it is then treated as empty.
		fromSelected = (List<GroupMember>) intent.getSerializableExtra("gms_from_selected");
		if (fromSelected == null) {
			fromSelected = new ArrayList<GroupMember>();
		}
		// Either list may be null and is passed to the adapter as it is.
		List<String> unavailable = (List<String>) intent.getSerializableExtra("unavailable_list");
		List<String> fixed = (List<String>) intent.getSerializableExtra("fixed_select_list");
		titleBarMore.setVisibility(singleChoiceMode ? View.GONE : View.VISIBLE);

		// Groups must be loaded before the adapter is built, since the adapter is handed this
		// list.
		loadGroups(canSelectSelf);
		GroupMemberExpandableAdapter adapter = new GroupMemberExpandableAdapter(this, groups, fixed, unavailable,
				singleChoiceMode);
		// Preselection goes by phone number. Members with tels a and b give "a,b".
		StringBuilder tels = new StringBuilder();
		for (GroupMember gm : fromSelected) {
			if (gm.getUser() != null && gm.getUser().getTel() != null) {
				tels.append(tels.length() > 0 ? "," : "").append(gm.getUser().getTel());
			}
		}
		adapter.selectByTels(tels.toString());
		adapter.setOnMemberCheckListener(new GroupMemberCheckListener(this));
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 我所在的群组及其有效成员（有手机号的）
	 */
	private void loadGroups(boolean canSelectSelf) {
		try {
			// Only groups with STATE above 0 are read.
			List<Group> list = dbUtils.findAll(Selector.from(Group.class).where("STATE", ">", 0));
			if (list == null) {
				return;
			}
			// Members are matched by the ordinal of Available, so reordering MemberState changes
			// which rows match.
			int available = GroupMember.MemberState.Available.ordinal();
			for (Group g : list) {
				List<GroupMember> members = dbUtils.findAll(Selector.from(GroupMember.class).where(
						WhereBuilder.b("GROUPINFO_ID", "=", g.getGroupID()).and("STATE", "=", available)));
				List<GroupMember> shown = new ArrayList<GroupMember>();
				boolean mine = false;
				if (members != null) {
					for (GroupMember m : members) {
						// Members without a user or tel are never shown. goBack relies on this
						// when it reads getTel() without a check.
						if (m.getUser() == null || TextUtils.isEmpty(m.getUser().getTel())) {
							continue;
						}
						// The group counts as the user's own even when the user is then left out
						// of shown.
						if (m.getUser().getUserID() == userId) {
							mine = true;
							if (!canSelectSelf) {
								continue;
							}
						}
						shown.add(m);
					}
				}
				// Groups the user is not an available member of are dropped entirely.
				if (mine) {
					g.setMembers(shown);
					groups.add(g);
				}
			}
		} catch (DbException e) {
			// On a database error, groups keeps whatever was added before the failure.
			e.printStackTrace();
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		goBack();
	}

	/**
	 * 返回新的完整选择：群组中选中的人，加上进入时已选、但不在任何群组中的人
	 */
	final void goBack() {
		List<GroupMember> result = new ArrayList<GroupMember>();
		// Earlier picks that appear in a loaded group are dropped here and come back only if still
		// checked below, so unchecking removes them.
		for (GroupMember gm : fromSelected) {
			if (gm.getUser() != null && !inGroups(gm.getUser().getTel())) {
				result.add(gm);
			}
		}
		for (Group g : groups) {
			for (GroupMember m : g.getMembers()) {
				if (m.isSelected() && !contains(result, m.getUser().getTel())) {
					// Returned group members carry their tel in the note.
					m.setNote(m.getUser().getTel());
					result.add(m);
				}
			}
		}
		// In single-choice mode an empty result keeps the screen open instead of returning
		// nothing.
		if (singleChoiceMode && result.isEmpty()) {
			return;
		}
		Intent it = new Intent();
		it.putExtra("gm_from_group", (Serializable) result);
		setResult(RESULT_OK, it);
		finish();
	}

	private boolean inGroups(String tel) {
		for (Group g : groups) {
			if (contains(g.getMembers(), tel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by tel only. Members with no user or tel never match, and a null tel matches
	 * nothing.
	 */
	private static boolean contains(List<GroupMember> list, String tel) {
		for (GroupMember m : list) {
			if (m.getUser() != null && m.getUser().getTel() != null && m.getUser().getTel().equals(tel)) {
				return true;
			}
		}
		return false;
	}
}
