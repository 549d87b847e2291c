/*
 * Hosts five task-list pages (today, later, other, CC and completed) in a ViewPager that is kept
 * in step with a RadioGroup of tabs whose titles carry per-tab counts. onCreateView calls
 * initViews, which registers a receiver for the "com.elmelia.tm.init.task" broadcast, builds the
 * pager and checks the today tab; onDestroyView unregisters that receiver. Each onResume refreshes
 * the tab titles and starts a TaskCountRunnable thread. The helper listeners, receiver and
 * runnable built with this fragment can reach the package-private counts, current, selectFragment
 * and setTabNumTitle.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.TaskListFragmentAdapter;
import com.elmelia.tm.db.TaskDBHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskListFragment extends TMFragment{
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tasklist, container, false);
		try {
			initViews(view);
			// mContext is set only after initViews returns without throwing; setTabNumTitle reads
			// it.
			mContext = getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initViews, so each created view registers and unregisters
		// the receiver once.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Titles are refreshed and a count thread is started on every resume, not just the first.
		getTaskCount();
		super.onResume();
		// The page is reported to Umeng analytics under the name "MainActivity"; onPause ends it.
		MobclickAgent.onPageStart("MainActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/** 数据库操作对象 */			
	TaskDBHandler	taskDBHandler;                                       
	private Context mContext;
	/** 任务数量 */	
    int mTodayTaskCount;
    /**
     * Like mTodayTaskCount, these are package-private and are only read here by setTabNumTitle,
     * each feeding one tab title.
     */
    int mLaterTaskCount;
    int mOtherTaskCount;
    int mCopytomeCount;
    int mFinishedTaskCount;
    /** 搜索按钮 */	
    private Button mSearchButton = null;
    /** Fragment管理器 */
    private FragmentManager mFragmentManager = null;
    /** Fragment列表 */
    private ArrayList<Fragment> mFragmentList = null;
    /** checkbox组 */
    private RadioGroup mTaskTabGroup = null;
    /** 页面变换View */
    private ViewPager mTaskListPager = null;
    /** 页面位置 */
    int current;
    
    Handler iniDataHandler = new TaskListHandler(this);
    
	private void initViews(View view) {
		// userId was read in TMFragment.onCreate, which the fragment lifecycle runs before
		// onCreateView.
		taskDBHandler = new TaskDBHandler(getActivity(), userId);
    	IntentFilter filter = new IntentFilter(); 
        // TodayTaskListFragment listens for the same action.
        filter.addAction("com.elmelia.tm.init.task"); 

        getActivity().registerReceiver(receiver, filter);
        mSearchButton = (Button) view.findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new SearchTaskClickListener(this));
        mFragmentManager = getFragmentManager();
        mFragmentList = new ArrayList<Fragment>();
        // Insertion order fixes pager positions 0 to 4. The switches in onPageSelected and
        // selectFragment and the child indices in setTabNumTitle all assume this order.
        Fragment todaytask_fragment = new TodayTaskListFragment();
        mFragmentList.add(todaytask_fragment);
        Fragment latertask_fragment = new LaterTaskListFragment();
        mFragmentList.add(latertask_fragment);
        Fragment othertask_fragment = new OtherTaskListFragment();
        mFragmentList.add(othertask_fragment);
        Fragment copytomefragment = new CCTaskListFragment();
        mFragmentList.add(copytomefragment);
        Fragment completetask_fragment = new CompletedTaskFragment();
        mFragmentList.add(completetask_fragment);
        
        TaskListFragmentAdapter fragmentAdapter = new TaskListFragmentAdapter(mFragmentManager, mFragmentList);
        mTaskListPager = (ViewPager) view.findViewById(R.id.tasklist_viewpager);
        // Keeps up to three pages on each side alive: on page 0, pages 0 to 3 are kept; on page 2,
        // all five are.
        mTaskListPager.setOffscreenPageLimit(3);
        mTaskListPager.setAdapter(fragmentAdapter);
        mTaskListPager.setOnPageChangeListener(new PageChangeListener());
        mTaskTabGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
        mTaskTabGroup.setOnCheckedChangeListener(new TaskGroupCheckListener(this));
        // Selecting the today tab fires the checked-change listener set just above, if the checked
        // id changes.
        mTaskTabGroup.check(R.id.rbt_today_task);
	}

	/**
	 * 与ViewPager联动，切换页面并动态切换导航栏按钮状态
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener{
	     
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	    
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	    
		@Override
		public void onPageSelected(int position) {
			current = position;
			switch (position) {
			case 0:
				 // Checks the matching tab only when it differs, so a page change that came from a
				 // tab click doesn't re-check the same tab; positions outside 0 to 4 match no
				 // case.
				 if (mTaskTabGroup.getCheckedRadioButtonId() != R.id.rbt_today_task){
		               	  mTaskTabGroup.check(R.id.rbt_today_task);
		              }
				break;
			case 1:
				 if (mTaskTabGroup.getCheckedRadioButtonId() != R.id.rbt_later_task){
		               	  mTaskTabGroup.check(R.id.rbt_later_task);
		              }
				break;
			case 2:
				 if (mTaskTabGroup.getCheckedRadioButtonId() != R.id.rbt_other_task){
		               	  mTaskTabGroup.check(R.id.rbt_other_task);
		              }
				break;
			case 3:
				 if (mTaskTabGroup.getCheckedRadioButtonId() != R.id.rbt_copytome_task){
		               	  mTaskTabGroup.check(R.id.rbt_copytome_task);
		              }
				break;
			case 4:
				 if (mTaskTabGroup.getCheckedRadioButtonId() != R.id.rbt_finished_task){
		               	  mTaskTabGroup.check(R.id.rbt_finished_task);
		              }
				break;
			}

		}
	}
	

	  
	/**
	 * FragmentList切换系统
	 */
	final void selectFragment(int id){
		// Maps a tab's radio button id to its pager index (today 0 through finished 4); any other
		// id changes nothing, and exceptions are printed, not thrown.
		try{
		  switch (id) {
			case R.id.rbt_today_task:
				mTaskListPager.setCurrentItem(0);
				break;
			case R.id.rbt_later_task:
				mTaskListPager.setCurrentItem(1);
				break;
			case R.id.rbt_other_task:
				mTaskListPager.setCurrentItem(2);
				break;
			case R.id.rbt_copytome_task:
				mTaskListPager.setCurrentItem(3);
				break;
			case R.id.rbt_finished_task:
				mTaskListPager.setCurrentItem(4);
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    /**
	 * 任务标题变化
	 */
	final void setTabNumTitle(){
	   // Each string resource is used as a String.format pattern filled with its count. The text
	   // goes to the RadioGroup child at the same position as its pager page, so the group's child
	   // order must match.
	   String todaytitle = String.format(mContext.getString(R.string.today), mTodayTaskCount);
	   ((RadioButton)mTaskTabGroup.getChildAt(0)).setText(todaytitle);
	   String latertitle = String.format(mContext.getString(R.string.later), mLaterTaskCount);
	   ((RadioButton)mTaskTabGroup.getChildAt(1)).setText(latertitle);
	   String othertitle = String.format(mContext.getString(R.string.sendother), mOtherTaskCount);
	   ((RadioButton)mTaskTabGroup.getChildAt(2)).setText(othertitle);
	   String copytometitle = String.format(mContext.getString(R.string.copytome), mCopytomeCount);
	   ((RadioButton)mTaskTabGroup.getChildAt(3)).setText(copytometitle);
	   String finishedtitle = String.format(mContext.getString(R.string.finished), mFinishedTaskCount);
	   ((RadioButton)mTaskTabGroup.getChildAt(4)).setText(finishedtitle);
	}
	  
	/**
	 * 界面刷新
	 */
	final void getTaskCount(){
		try {
			// Titles show the counts held before the thread below runs; any exception here is
			// swallowed so the thread still starts.
			setTabNumTitle();
		} catch (Exception e) {
		}
	   new Thread(new TaskCountRunnable(this)).start();
	}       
    
	/**
	 * 广播监听，新后台加载数据完成通知刷新
	 */
    private BroadcastReceiver receiver = new TaskListReceiver(this);
}
