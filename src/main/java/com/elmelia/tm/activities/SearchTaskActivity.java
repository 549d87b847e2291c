package com.elmelia.tm.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.SearchTaskAdapter;
import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *	 功能：搜索任务界面
 */
public class SearchTaskActivity extends TMActivity
{
	// 删除按钮
	ImageView mDelImg;
	// 搜索条件
	EditText mSearchEdt;
	// 没有数据
	TextView mNoData;
	// 列表
	ListView taskListView;
	String key;

	ArrayList<TaskDBEntity> taskList = new ArrayList<TaskDBEntity>();
    /**
     * Results from the background query come back through this handler so the list is touched on
     * the UI thread.
     */
    Handler mHandler  = new SearchTaskHandler(this);
    /**
     * Runs search queries one at a time, in the order they are requested.
     */
    private static final ExecutorService QUERY_EXECUTOR = Executors.newSingleThreadExecutor();
	SearchTaskAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_task);
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void initViews()
	{
		mSearchEdt = (EditText) findViewById(R.id.edt_search);
		mDelImg = (ImageView) findViewById(R.id.img_delete);
		taskListView = (ListView)findViewById(R.id.lv_search_task);
		mNoData = (TextView) findViewById(R.id.tv_no_data);
		mSearchEdt.addTextChangedListener(new SearchTaskTextWatcher(this));
		// The adapter holds taskList itself, so results must be put into this same list before the
		// adapter is notified.
		mAdapter = new SearchTaskAdapter(this, taskList);
		taskListView.setAdapter(mAdapter);
		taskListView.setOnItemClickListener(new SearchTaskItemClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * No listener is attached in initViews, so this only runs if the layout routes clicks here.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_delete:
			mSearchEdt.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取任务
	 */
	final void getTask(String key)
	{		
		// 在后台线程查询任务
	    // Queries run one after another in call order, so results arrive in the order the keys
	    // were typed and the last result is for the latest key.
	    QUERY_EXECUTOR.execute(new  SearchTaskQueryRunnable(this,key));
	}

}
