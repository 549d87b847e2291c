/*
 * Group search screen. Views are injected and the list is bound to a GroupListAdapter over the
 * groups list. Typed text goes to SearchGroupTextWatcher and item taps to
 * SearchGroupItemClickListener, both built with this activity. searchGroup sends one GET request
 * through xUtils HttpUtils, with SearchGroupCallBack receiving the reply. showProgress and
 * hideProgress toggle the progress bar.
 */
package com.elmelia.tm.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.GroupListAdapter;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.entity.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组界面
 */
public class SearchGroupActivity extends TMActivity{

	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.titlebar_search_view)
	EditText searchView;
	
	@ViewInject(R.id.groupsearch_listview)
	ListView groupListView;
	@ViewInject(R.id.groupsearch_progressbar)
	ProgressBar progressBar;
	
	/**
	 * The adapter is built over this list.
	 */
	List<Group> groups = new ArrayList<Group>();
	GroupListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		titleBarText.setVisibility(View.GONE);
		titleBarMore.setVisibility(View.GONE);
		searchView.setVisibility(View.VISIBLE);
		mAdapter = new GroupListAdapter(this, groups);
		groupListView.setAdapter(mAdapter);
		groupListView.setOnItemClickListener(new SearchGroupItemClickListener(this));
		searchView.addTextChangedListener(new SearchGroupTextWatcher(this));
	}
	
	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}
	
	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		
	}
	
    /**
     * 触发进度条
     */
    public void showProgress() 
    {
		// isShown is also false while a parent is hidden, so the bar is set VISIBLE in that case
		// too.
		if (progressBar != null && !progressBar.isShown()) 
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 禁用进度条
     */
	public void hideProgress() 
	{
		if (progressBar != null && progressBar.isShown()) 
		{
			progressBar.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 搜索群组
	 * @param key    关键字
	 */
	protected void searchGroup(String key)
	{
		HttpUtils http = new HttpUtils(0);
		String registerUrl = ApiUrls
				.buildApiUrl("/api/SearchGroupList");
		// Sends the token, userId, page 1 and the key. Uri.encode escapes the key, e.g. "a b"
		// becomes "a%20b". Only the first page is requested.
		String url = registerUrl +"?stoken="+getToken() + "&id=" + userId + "&p="+1+"&k="+Uri.encode(key);
		http.send(HttpRequest.HttpMethod.GET, url, new SearchGroupCallBack(this));
	}
}
