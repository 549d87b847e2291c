/*
 * Pages through a fixed list of fragments, returning the list's fragment for each position.
 * FragmentStatePagerAdapter removes off-screen pages and saves their state, and destroyItem prints
 * the position before delegating.
 */
package com.elmelia.tm.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TaskListFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments = null;

	public TaskListFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
	
	 @Override
     public Object instantiateItem(ViewGroup container, int position) {
         Fragment fragment = (Fragment) super.instantiateItem(container, position);
         return fragment;
     }
	 
	 @Override
     public void destroyItem(ViewGroup container, int position, Object object) {
		 System.out.println("position Destory"+position);
         super.destroyItem(container, position, object);
     }

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance from the list each time, so a page that is built again after
		// destroyItem reuses that fragment object.
		return fragments.get(position);
	}
}
