package com.elmelia.tm.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.FriendListAdapter;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.model.CalendarItem;
import com.elmelia.tm.view.sortlistview.CharacterParser;
import com.elmelia.tm.view.water_drop_listview.WaterDropListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 新朋友：通讯录里已注册的人（推荐）与附近的人
 */
public class NewFriendActivity extends TMActivity implements WaterDropListView.IWaterDropListViewListener {

	Context mContext;
	WaterDropListView mListView;
	FriendListAdapter mAdapter;
	Dialog dialog;
	LocationClient mLocationClient;

	double latitude, longitude;
	// 附近的人下一页页码
	int page = 1;
	// 尚未收到附近的人第一页
	boolean flag = true;
	// 最近一页附近的人（Friend）
	List near_by_users;
	// 列表数据（CalendarItem）
	List newFriendModes = new ArrayList<CalendarItem>();

	/**
	 * Receives the pages of nearby users that FriendHttp broadcasts.
	 */
	private BroadcastReceiver receiver = new NewFriendReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		mContext = this;

		((TextView) findViewById(R.id.titlebar_title)).setText(R.string.new_friend);
		ImageView back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new AddFriendBackClickListener(this));
		findViewById(R.id.layout_add_phone_contact).setOnClickListener(new AddFriendContactClickListener(this));

		mListView = (WaterDropListView) findViewById(R.id.lv_new_friend);
		mAdapter = new FriendListAdapter(this, newFriendModes);
		mListView.setAdapter(mAdapter);
		mListView.setWaterDropListViewListener(this);

		// Must match the action the nearby search broadcasts. It is registered before location
		// starts so the first page is not missed.
		registerReceiver(receiver, new IntentFilter("com.hampoo.init.nearby.user.info.list"));

		// Cancelable progress dialog; it is always dismissed in onDestroy.
		dialog = ProgressDialog.show(this, null, getString(R.string.locating), true, true);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new NewFriendLocationListener(this));
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Undoes everything set up in onCreate so the receiver and location listener do not
		// outlive the screen.
		unregisterReceiver(receiver);
		mLocationClient.stop();
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 下拉刷新：重新定位，从第一页查找
	 */
	@Override
	public void onRefresh() {
		// Paging state and the list are reset before relocating, so pages from the old position
		// never mix with the new one.
		page = 1;
		flag = true;
		newFriendModes.clear();
		mAdapter.notifyDataSetChanged();
		mLocationClient.start();
		// The header is closed at once; it does not wait for the new location.
		mListView.stopRefresh();
	}

	/**
	 * 加载下一页附近的人
	 */
	@Override
	public void onLoadMore() {
		// Uses the last stored position and the next page number. Before the first fix, latitude
		// and longitude are still 0.0.
		new FriendHttp(mContext).searchNearbyUsers(latitude, longitude, page);
	}

	/**
	 * 通讯录中已注册、尚不是好友的人（状态1，已申请为2）
	 */
	List fillRecommend() {
		List<CalendarItem> list = new ArrayList<CalendarItem>();
		try {
			// Only contacts with STATE 1 or 2.
			List<InfoGroupModel> models = dbUtils.findAll(Selector.from(InfoGroupModel.class).where("STATE", ">", 0)
					.and("STATE", "<", 3));
			if (models != null) {
				for (InfoGroupModel model : models) {
					CalendarItem item = new CalendarItem();
					// Type 1 is a recommended contact and type 0 a nearby user. The phone goes in
					// the location field and the head image in the description field.
					item.setType(1);
					item.setName(model.getName());
					item.setLocation(model.getTel());
					item.setDescription(model.getHeadImg());
					if (model.getState() == 2) {
						item.markSynced();
					}
					list.add(item);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 最近一页附近的人；已是好友或已申请的显示状态
	 */
	List fillNearByUser() {
		List<CalendarItem> list = new ArrayList<CalendarItem>();
		// Empty until the first page of nearby users has arrived.
		if (near_by_users != null) {
			for (Object o : near_by_users) {
				Friend friend = (Friend) o;
				CalendarItem item = new CalendarItem();
				item.setType(0);
				item.setName(friend.getName());
				item.setLocation(friend.getTel());
				item.setDescription(friend.getPhoto());
				// The remind-minutes field carries the distance.
				item.setRemindMinutes(friend.getDistance());
				if (friend.getState() != 0) {
					item.markSynced();
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 推荐的人按名称拼音排序
	 */
	final class FriendComparator implements Comparator<CalendarItem> {
		@Override
		public int compare(CalendarItem lhs, CalendarItem rhs) {
			// Orders by each name's getSelling result from the shared parser.
			CharacterParser parser = CharacterParser.getInstance();
			return parser.getSelling(lhs.getName()).compareTo(parser.getSelling(rhs.getName()));
		}
	}
}
