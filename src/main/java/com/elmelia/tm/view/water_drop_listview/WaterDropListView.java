package com.elmelia.tm.view.water_drop_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmelia.tm.R;

/**
 * 可下拉刷新（水滴列表头）、点击列表尾加载更多的列表
 */
public class WaterDropListView extends ListView implements WaterDropListViewHeader.IStateChangedListener {

	/**
	 * 刷新与加载更多的监听
	 */
	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final WaterDropListViewHeader mHeaderView;
	View mFooterView;
	private final View mFooterContent;
	private final ProgressBar mFooterProgress;
	private final TextView mHintView;
	private IWaterDropListViewListener mListener;
	private boolean mPullLoadEnable;
	private float mLastY = -1;

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new WaterDropListViewHeader(context);
		mHeaderView.setStateChangedListener(this);
		addHeaderView(mHeaderView);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.waterdroplistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.waterdroplistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.waterdroplistview_footer_progressbar);
		mHintView = (TextView) mFooterView.findViewById(R.id.waterdroplistview_footer_hint_textview);
		mFooterView.setOnClickListener(new LoadMoreClickListener(this));
		addFooterView(mFooterView);
		setPullLoadEnable(false);
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 显示或隐藏“加载更多”列表尾
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setEnabled(enable);
		if (enable) {
			mFooterProgress.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
		}
	}

	public TextView getHintView() {
		return mHintView;
	}

	void startLoadMore() {
		if (!mPullLoadEnable) {
			return;
		}
		mFooterProgress.setVisibility(View.VISIBLE);
		mHintView.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 一页加载完成
	 */
	public void stopLoadMore() {
		mFooterProgress.setVisibility(View.GONE);
		mHintView.setVisibility(View.VISIBLE);
		mFooterView.setEnabled(mPullLoadEnable);
	}

	/**
	 * 刷新完成，收起列表头
	 */
	public void stopRefresh() {
		mHeaderView.updateState(WaterDropListViewHeader.STATE.end);
		mHeaderView.setVisiableHeight(0);
		mHeaderView.updateState(WaterDropListViewHeader.STATE.normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& mHeaderView.getCurrentState() != WaterDropListViewHeader.STATE.refreshing
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				mHeaderView.updateHeight(mHeaderView.getVisiableHeight() + (int) (deltaY / 1.8f));
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderView.getCurrentState() != WaterDropListViewHeader.STATE.refreshing
					&& mHeaderView.getCurrentState() != WaterDropListViewHeader.STATE.ready) {
				mHeaderView.setVisiableHeight(0);
				mHeaderView.updateState(WaterDropListViewHeader.STATE.normal);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void notifyStateChanged(WaterDropListViewHeader.STATE oldState, WaterDropListViewHeader.STATE newState) {
		if (newState == WaterDropListViewHeader.STATE.refreshing) {
			mHeaderView.setVisiableHeight(mHeaderView.stretchHeight);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	}
}
