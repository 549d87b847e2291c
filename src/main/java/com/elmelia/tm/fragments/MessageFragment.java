/*
 * Shows task replies in a swipeable list with a search mode in the title bar. onCreateView injects
 * the annotated views with xUtils and wires the MessageAdapter, swipe menu, scroll listener and
 * search text watcher. loadData and searchReply each start a background thread with ReplyLoadTask
 * or MessageSearchTask. onResume registers a receiver for five broadcast actions, starts the
 * analytics page and loads data, and onPause undoes the registration and the page.
 * ReplyTimeComparator orders replies by edit date, newest first.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.MessageAdapter;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.view.swipe_listview.SwipeMenuCreator;
import com.elmelia.tm.view.swipe_listview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class MessageFragment extends TMFragment {
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_search_view)
	EditText searchView;
	@ViewInject(R.id.messageListView)
	SwipeMenuListView msgListView;
	@ViewInject(R.id.tv_no_data)
	TextView mNoData; // 没有数据

	MessageAdapter adapter;
	/**
	 * The list the adapter is built over in init.
	 */
	List<Reply> replies = new ArrayList<Reply>();
	List<Reply> fliterList = new ArrayList<Reply>();

	private SwipeMenuCreator menuCreator = new MessageSwipeMenuCreator(this);

	/**
	 * Read in onResume to put the list back at the remembered row.
	 */
	protected int currentIndex;
	protected int mVisibleItemCount;
	private TextView tvTitle;

    public static final int REQUEST_CODE_TO_TASK = 10020;

    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new MessageMenuItemClickListener(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root means the layout's own root layout parameters are not applied.
		View view = inflater.inflate(R.layout.fragement_message, null);
		// Fills the @ViewInject fields and binds the @OnClick methods; init below relies on those
		// fields being set.
		ViewUtils.inject(this, view);
		tvTitle = (TextView) view.findViewById(R.id.titlebar_title);
		init();
		return view;
	}

	@OnClick(R.id.titlebar_more)
	public void onTitleBarMoreClick(View view) {
		titleBarMore.setVisibility(View.GONE);
		searchView.setVisibility(View.VISIBLE);
		searchView.setHint(R.string.search_message_hint);
		titleBarBack.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.titlebar_back)
	public void onTitleBackClick(View view) {
		// Clearing the text fires the search text watcher before the full list is reloaded below.
		searchView.setText("");
		titleBarMore.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);
		titleBarBack.setVisibility(View.INVISIBLE);
		mNoData.setVisibility(View.GONE);
		msgListView.setVisibility(View.VISIBLE);
		KeyboardUtils.hideSoftInput(mParentActivity, searchView);
		loadData();
	}

	private void init() {

		titleBarBack.setVisibility(View.INVISIBLE);
		titleBarMore.setImageResource(R.drawable.btn_search_bg);
		titleBarText.setText(R.string.message);

		// Without an attached activity, neither the adapter nor any of the listeners are set.
		if (getActivity() != null) {
			adapter = new MessageAdapter(getActivity(), replies);
			adapter.setOnItemClickListener(new ReplyClickListener(this));
			msgListView.setAdapter(adapter);
			msgListView.setMenuCreator(menuCreator);
			msgListView.setOnMenuItemClickListener(onMenuItemClickListener);
			msgListView.setOnScrollListener(new MessageScrollListener(this));
			searchView.addTextChangedListener(new MessageSearchWatcher(this));
		}
	}

    final void toUp(int position){
        Toast.makeText(mParentActivity, "more  o(∩_∩)o  " + position, Toast.LENGTH_SHORT).show();
    }

	final void onDelete(int position) {
		Toast.makeText(mParentActivity, "delete  o(∩_∩)o  " + position, Toast.LENGTH_SHORT).show();
	}

	Handler mHandler = new MessageHandler(this);

	/**
	 * 搜索回复
	 */
	final void searchReply(String key) {
		// Each call starts its own thread running the search for key.
		new Thread(new MessageSearchTask(this, key)).start();
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		new Thread(new ReplyLoadTask(this)).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置扬声器/听筒
		if (!sp.getBoolean("is_speaker", true)) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.audio_handset_large);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null, drawable, null);
		} else {
			tvTitle.setCompoundDrawables(null, null, null, null);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.task.reply.data");
		filter.addAction("com.elmelia.tm.save.event");
		filter.addAction("com.elmelia.tm.init.task");
		filter.addAction("com.elmelia.tm.get.reply");
		filter.addAction("com.elmelia.tm.initapp.data");

		// Registered on every resume and unregistered in onPause, so the receiver is active only
		// while the fragment is resumed.
		getActivity().registerReceiver(receiver, filter);
		MobclickAgent.onPageStart("MainActivity"); // 统计首页
		loadData();

		// Jumps only when the saved row lies past the first screenful. With mVisibleItemCount 8,
		// currentIndex 20 selects row 20, while currentIndex 5 leaves the position unchanged.
		if (mVisibleItemCount > 0){
			if (currentIndex > mVisibleItemCount){
				msgListView.setSelection(currentIndex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(receiver);
		MobclickAgent.onPageEnd("MainActivity");
	}

	private BroadcastReceiver receiver = new MessageReceiver(this);

	/**
	 * 回复排序器
	 */
	final class ReplyTimeComparator implements Comparator<Object> {

		/**
		 * Newest edit first. Equal dates return 0 and replies without a date sort last.
		 */
		private int compareReplies(Reply reply1, Reply reply2) {

			int compare;
			Date editDate1 = reply1.getEDT();
			Date editDate2 = reply2.getEDT();

			if (editDate1 != null && editDate2 != null) {
				compare = editDate2.compareTo(editDate1); // 按照降序排列（即日期在后排在前面）
			} else {
				// Example: reply1 undated and reply2 dated gives 1 - 0 = 1, so reply1 goes after;
				// both undated gives 1 - 1 = 0.
				compare = (editDate1 == null ? 1 : 0) - (editDate2 == null ? 1 : 0);
			}

			return compare;
		}

		@Override
		public final int compare(Object reply1, Object reply2) {
			return compareReplies((Reply) reply1, (Reply) reply2);
		}
	}
}
