package com.elmelia.tm.view.water_drop_listview;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elmelia.tm.R;

/**
 * 下拉刷新的列表头：拉伸水滴，过了准备高度后水滴回弹并进入刷新状态
 */
public class WaterDropListViewHeader extends FrameLayout {

	public enum STATE {
		normal, // 未拉伸
		stretch, // 拉伸中
		ready, // 水滴断开，回弹中
		refreshing, // 刷新中
		end // 刷新结束
	}

	/**
	 * 状态变化监听
	 */
	public interface IStateChangedListener {
		void notifyStateChanged(STATE oldState, STATE newState);
	}

	private final FrameLayout mContainer;
	private final ProgressBar mProgressBar;
	WaterDropView mWaterDropView;
	private STATE mState = STATE.normal;
	private IStateChangedListener mStateChangedListener;

	int stretchHeight;
	int readyHeight;

	public WaterDropListViewHeader(Context context) {
		super(context);
		mContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.waterdroplistview_header, null);
		mWaterDropView = (WaterDropView) mContainer.findViewById(R.id.waterdroplist_waterdrop);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.waterdroplist_header_progressbar);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHeightListener(this));
	}

	public void setStateChangedListener(IStateChangedListener listener) {
		mStateChangedListener = listener;
	}

	public STATE getCurrentState() {
		return mState;
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	/**
	 * 按可见高度更新拉伸状态
	 */
	public void updateHeight(int height) {
		setVisiableHeight(height);
		if (mState == STATE.normal && height > stretchHeight) {
			updateState(STATE.stretch);
		} else if (mState == STATE.stretch) {
			if (height >= readyHeight) {
				updateState(STATE.ready);
			} else if (height <= stretchHeight) {
				updateState(STATE.normal);
			} else {
				mWaterDropView.updateComleteState((float) (height - stretchHeight) / (readyHeight - stretchHeight));
			}
		}
	}

	public void updateState(STATE state) {
		if (state == mState) {
			return;
		}
		STATE old = mState;
		mState = state;
		switch (state) {
		case normal:
			mWaterDropView.updateComleteState(0f);
			mWaterDropView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			break;
		case ready:
			Animator animator = mWaterDropView.createAnimator();
			animator.addListener(new RefreshEndAnimListener(this));
			animator.start();
			break;
		case refreshing:
			mWaterDropView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case end:
			mProgressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if (mStateChangedListener != null) {
			mStateChangedListener.notifyStateChanged(old, state);
		}
	}
}
