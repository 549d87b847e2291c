package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面：首次安装后显示，最后一页点击后进入登录界面
 */
public class GuideActivity extends Activity {

	/**
	 * Each image gives one page and one indicator dot. The last page ends the guide.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_item_1,
			R.drawable.guide_item_2, R.drawable.guide_item_3,
			R.drawable.guide_item_4, R.drawable.guide_item_5 };

	ViewPager mViewPager;
	LinearLayout mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mViewPager = (ViewPager) findViewById(R.id.guideViewPager);
		mIndicator = (LinearLayout) findViewById(R.id.circleIndicator);

		LayoutInflater inflater = LayoutInflater.from(this);
		// At density 3.0 a dot is 24px with 12px margins on each side, which leaves 24px between
		// dots.
		int dotSize = (int) DensityUtils.dpToPx(this, 8);
		List<View> pages = new ArrayList<View>();
		for (int image : GUIDE_IMAGES) {
			// Inflated without a parent. The pager adapter adds it to its container later.
			View page = inflater.inflate(R.layout.guide_item, null);
			((ImageView) page.findViewById(R.id.guideImageView)).setImageResource(image);
			pages.add(page);
			// 每页一个圆点
			View dot = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			mIndicator.addView(dot, lp);
		}
		// 最后一页点击进入登录界面
		pages.get(pages.size() - 1).findViewById(R.id.guideImageView)
				.setOnClickListener(new GuideStartClickListener(this));
		mViewPager.setAdapter(new GuidePagerAdapter(pages));
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		// The pager does not report the first page as selected, so its dot is set here.
		selectIndicator(0);
	}

	/**
	 * 当前页的圆点为白色，其他为半透明
	 */
	final void selectIndicator(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			// A position past the dot count leaves every dot dim.
			mIndicator.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
		}
	}

	/**
	 * 引导结束：记下已看过引导，进入登录界面
	 */
	final void finishGuide() {
		SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
		// commit writes at once, so the flag is stored before the login screen starts.
		sp.edit().putBoolean("is_guide_loaded", true).commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
