/*
 * Base fragment that, in onCreate, casts the host to TMFragmentActivity, reads the stored user id
 * from the private "share_data" preferences and opens a database file chosen by that id.
 * Subclasses share sp, userId and dbUtils. getToken and getLoginUser read these, so both must run
 * only after onCreate has set them.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.activities.TMFragmentActivity;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.utils.AppUtils;

/**
 * 业务基类
 */
public class TMFragment extends Fragment {

	protected TMCommonApplication application;
	protected TMFragmentActivity mParentActivity;               // 父Activity
    protected SharedPreferences sp;
    protected DbUtils dbUtils;
    protected long userId = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TMFragmentActivity, or this cast throws ClassCastException.
        mParentActivity = (TMFragmentActivity)getActivity();
        application = (TMCommonApplication)mParentActivity.getApplication();
        sp = mParentActivity.getSharedPreferences("share_data", Activity.MODE_PRIVATE);
        // With no stored "user_id" this is 0, and that 0 still picks the database file below.
        userId = sp.getLong("user_id", 0);
        Log.e("DataTest", "TMCommonApplication:" + userId);
        dbUtils = DbUtils.create(mParentActivity, AppUtils.getDbFileName(userId));
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	protected String getToken(){
    	return sp.getString("token", "");
    }

    protected Friend getLoginUser(){
    	Friend user = null;
	    try {
			// Finds the first Friend whose SERVERID equals userId; null is returned both when none
			// matches and when the query throws.
			user = dbUtils.findFirst(Selector.from(Friend.class).where("SERVERID", "=", userId));
		} catch (Exception e) {
		}
		return user;
    }
}
