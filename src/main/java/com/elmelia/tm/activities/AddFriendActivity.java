/*
 * Menu screen for adding a friend: two list items open the contact-based and the typed-input
 * routes through their click listeners, and the back icon is wired to AddFriendBackClickListener.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elmelia.tm.R;
import com.elmelia.tm.view.ListItemView;

public class AddFriendActivity extends Activity {

	@ViewInject(R.id.titlebar_back)
	ImageView mBackImg;
	@ViewInject(R.id.titlebar_more)
	ImageView mBackMore;
	@ViewInject(R.id.titlebar_title)
	TextView mTitleBar;

	private ListItemView mAddressItem;
	private ListItemView mInputItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mAddressItem = (ListItemView) findViewById(R.id.lv_item_address);
		mAddressItem.setItemClick(new AddFriendContactClickListener(this));
		mInputItem = (ListItemView) findViewById(R.id.lv_item_input);
		mInputItem.setItemClick(new AddFriendInputClickListener(this));

		// The title bar action icon is hidden because this screen has no submit step.
		mBackMore.setVisibility(View.GONE);
		mTitleBar.setText("添加好友");
		mBackImg.setOnClickListener(new AddFriendBackClickListener(this));
	}

}
