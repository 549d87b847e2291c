/*
 * Rebuilds the new-friend list when a result broadcast arrives. Recommended friends from
 * fillRecommend are sorted, and their count goes to the adapter with every list. A broadcast with
 * extras stores near_by_user, advances the page and enables load-more. While flag is true it
 * merges recommended and nearby users into newFriendModes and then clears flag; after that it only
 * appends nearby users. A broadcast without extras ends load-more, showing a no-more hint once
 * flag is false and otherwise showing just the recommended list.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elmelia.tm.R;

import java.util.Collections;
import java.util.List;

final class NewFriendReceiver extends BroadcastReceiver {
	final NewFriendActivity activity;

	NewFriendReceiver(NewFriendActivity newFriendActivity) {
		activity = newFriendActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		activity.mListView.getHintView().setText(R.string.listfooterview_normal);
		List list = activity.fillRecommend();
		Collections.sort(list, activity.new FriendComparator());
		int count = list.size();
		if (bundle != null) {
			activity.near_by_users = (List) bundle.getSerializable("near_by_user");
			activity.mListView.setPullLoadEnable(true);
			activity.page += 1;
			List list2 = null;
			if (action.equals("com.hampoo.init.nearby.user.info.list")) {
				list2 = activity.fillNearByUser();
			}
			if (list2 != null && list != null && activity.flag) {
				// Removing before adding means a user found in both lists appears once, after the
				// recommended ones.
				list.removeAll(list2);
				list.addAll(list2);
				activity.newFriendModes.addAll(list);
				activity.flag = false;
			} else {
				activity.newFriendModes.addAll(list2);
			}
			if (activity.newFriendModes == null || activity.newFriendModes.size() == 0) {
				return;
			}
			if (activity.newFriendModes.size() <= 0) {
				activity.mListView.setVisibility(View.GONE);
				return;
			} else {
				activity.mListView.setVisibility(View.VISIBLE);
			}
			activity.mListView.stopLoadMore();
			activity.mAdapter.setFriends(activity.newFriendModes, count);
		} else {
			if (bundle == null && !activity.flag) {
				activity.mListView.stopLoadMore();
				activity.mListView.getHintView().setText("没有更多啦!");
				return;
			}
			activity.mListView.setPullLoadEnable(false);
			if (count <= 0) {
				activity.mListView.setVisibility(View.GONE);
				return;
			} else {
				activity.mListView.setVisibility(View.VISIBLE);
			}
			activity.mListView.stopLoadMore();
			activity.mAdapter.setFriends(list, count);
		}
	}
}
