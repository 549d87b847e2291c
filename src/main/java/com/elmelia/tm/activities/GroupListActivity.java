/*
 * Lists the groups the current user belongs to, read from the local database, and offers create
 * and join actions through a popup menu. Each onResume registers a receiver and reloads the list,
 * so returning from the create or search screens refreshes it, and onPause unregisters the
 * receiver. loadFromLocal merges fresh rows into the list the adapter was built on, rather than
 * replacing that list, and switches between the list and the empty-state text.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.GroupListAdapter;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends TMActivity {
	private static final String TAG = "===GroupListActivity===";

	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.group_listview)
	ListView groupListView;

	@ViewInject(R.id.tv_no_data)
	TextView mNoData;

	@ViewInject(R.id.grouplist_progressbar)
	ProgressBar progressBar;

	/**
	 * The same list instance is handed to the adapter in initData, so it is changed only in place.
	 */
	List<Group> groups = new ArrayList<Group>();
	private GroupListAdapter mAdapter;
	private PopupWindow moreActionPopMenu;
	private ProgressDialog progressDialog;
	private BroadcastReceiver receiver = new GroupListReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		ViewUtils.inject(this);
		init();
	}

	private void init() {

		if (getIntent() != null) {
			titleBarText.setText(R.string.contact_mygroups);
			initData();
		}
	}

	private void registerBR() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.init.group.list");
		registerReceiver(receiver, filter);

	}

	private void initData() {
		mAdapter = new GroupListAdapter(this, groups);
		groupListView.setAdapter(mAdapter);
		groupListView.setOnItemClickListener(new GroupListItemClickListener(
				this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register and reload on every resume, paired with unregisterReceiver in onPause.
		registerBR();
		loadFromLocal();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@OnClick({ R.id.titlebar_back })
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick({ R.id.titlebar_more })
	public void onTitlebarMoreClick(View v) {
		createPopView(v);
	}

	public void showProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();

	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void createPopView(View anchor) {
		if (moreActionPopMenu == null) {
			View popView = LayoutInflater.from(this).inflate(R.layout.group_menu, null);
			moreActionPopMenu = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			moreActionPopMenu.setContentView(popView);
			moreActionPopMenu.setFocusable(false);
			moreActionPopMenu.setOutsideTouchable(true);
			moreActionPopMenu.setBackgroundDrawable(new BitmapDrawable());// 设置背景

			View cont = popView.findViewById(R.id.groups_menu_create);
			cont.setOnClickListener(new GroupListCreateClickListener(this));
			View sos = popView.findViewById(R.id.groups_menu_join);
			sos.setOnClickListener(new GroupListJoinClickListener(this));

		}
		moreActionPopMenu.showAsDropDown(anchor, 0, 0);

	}

	/**
	 * Opens AddGroupActivity in create mode; no result is awaited because onResume reloads the
	 * list on return.
	 */
	final void onCreateAction() {
		hidePopView();
		Intent intent = new Intent(this, AddGroupActivity.class);
		intent.putExtra("title", "创建群组");
		intent.putExtra("is_to_edit_group", false);
		intent.putExtra("should_update", true);
		startActivity(intent);

	}

	final void onJoinAction() {
		hidePopView();

		Intent intent = new Intent(this, SearchGroupActivity.class);

		startActivity(intent);

	}

	final void hidePopView() {
		if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
			moreActionPopMenu.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hidePopView();
		return super.onTouchEvent(event);
	}

	final void loadFromLocal() {
		List<Group> tmp = getLocalGroups();
		// On the first load there is nothing to merge, so every fresh row is copied in.
		if (groups.isEmpty()) {
			groups.addAll(tmp);
		} else {
			if (tmp == null || tmp.isEmpty()) {
				groups.clear();
			} else {
				// Replace entries whose ID matches a fresh row and append new ones. For groups [1,
				// 2] and fresh rows [2, 3], 2 is replaced and 3 appended, giving [1, 2, 3].
				for (Group group : tmp) {
					boolean isReplace = false;
					for (Group g : groups) {
						if (group.getGroupID() == g.getGroupID()) {
							int index = groups.indexOf(g);
							groups.set(index, group);
							isReplace = true;
							break;
						}
					}
					if (!isReplace) {
						groups.add(group);
					}
				}
				// Then drop entries whose ID no longer appears, walking backwards so removal does
				// not shift unvisited indices; the example above ends as [2, 3].
				for (int i = groups.size() - 1; i >= 0; i--) {
					boolean existFlag = false;
					for (Group group : tmp) {
						if (group.getGroupID() == groups.get(i).getGroupID()) {
							existFlag = true;
							break;
						}
					}
					if (!existFlag) {
						groups.remove(i);
					}
				}
			}
		}
		// The adapter is notified only when there is something to show; otherwise the list view is
		// hidden behind the no-data text.
		if (groups.size() <= 0) {
			mNoData.setVisibility(View.VISIBLE);
			groupListView.setVisibility(View.GONE);
		} else {
			mNoData.setVisibility(View.GONE);
			groupListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads groups with STATE above 0 and keeps those where the current user has a membership row
	 * with state Available that also reads as state 3 on the loaded entity; each kept group gets
	 * those rows as its members. The returned list is never null, and on any exception the error
	 * is logged and the list is returned as far as it got, which may be partly filtered.
	 */
	private List<Group> getLocalGroups() {
		List<Group> tmp = new ArrayList<Group>();
		try {
			List<Group> list = this.dbUtils.findAll(Selector.from(
					Group.class).where("STATE", ">", 0));
			if (list != null) {
				tmp = list;

				boolean isExsit;

				if (tmp.size() > 0) {
					// Walking backwards lets remove(i) drop a group without skipping the next
					// entry.
					for (int i = tmp.size() - 1; i >= 0; i--) {
						Group g = tmp.get(i);
						List<GroupMember> members = this.dbUtils.findAll(Selector
								.from(GroupMember.class)
								.where(WhereBuilder.b("GROUPINFO_ID",
										"=", g.getGroupID())
										.and("STATE", "=",
												GroupMember.MemberState.Available.ordinal())
										.and("USER", "=", userId)));
						g.setMembers(members);

						isExsit = false;
						for (GroupMember groupMember : members) {
							if (groupMember.getUser().getUserID() == userId
									&& groupMember.getState() == 3) {
								isExsit = true;
								break;
							}
						}

						if (!isExsit) {
							tmp.remove(i);
						}
					}
				}
			}

		} catch (Exception e) {
			LogUtil.logException(this, e);
		}
		return tmp;
	}
}
