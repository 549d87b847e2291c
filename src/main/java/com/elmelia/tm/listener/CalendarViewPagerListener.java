/*
 * Turns ViewPager page selections into refresh requests for a RefreshListener. In month mode (0),
 * landing on the first card slot asks for the first day of the previous month, and landing on the
 * last asks for the first day of the next. In week mode (1), the previous or next week start comes
 * from DateUtils2, stepping by dayCount. Selecting position 1 reports the current date through
 * pageSelectedChange. The owner keeps the date and cards current through setDate and setCardViews,
 * and a RefreshListener must be set before any page is selected, since it is called without a null
 * check.
 */
package com.elmelia.tm.listener;

import android.support.v4.view.ViewPager;

import com.elmelia.tm.adapters.CalendarViewPagerAdapter;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.utils.DateUtils2;
import com.elmelia.tm.view.CalendarCardView;

/**
 * 日历焦点监听器
 */
public class CalendarViewPagerListener implements ViewPager.OnPageChangeListener {

    /**
     * 日期刷新器
     */
    public interface RefreshListener {
        /**
         * 上一面刷新日程
         */
        void topRefreshDate(int mode, CalendarDate date);

        /**
         * 下一面刷新日程
         */
        void bottomRefreshDate(int mode, CalendarDate date);

        /**
         * 选定状态被改变
         */
        void pageSelectedChange(CalendarDate date, int mode);
    }

    /**
     * 监听接口 对于焦点变化的监听接口
     */
    public interface ChangeListener {
        void onChange();
    }

    /**
     * 滑动方向
     */
    public enum SlideDirection {
        /** 右 */
        RIGHT,
        /** 左 */
        LEFT,
        /** 无 */
        NO_SILDE
    }

    /** 标记 */
    public final static String TAG = "CalendarViewPagerLisenter";

    private CalendarCardView[] cardViews;
    private CalendarDate date;
    private ViewPager viewPager;

    /** 日历模式：0 按月，1 按周 */
    private int mode;
    private RefreshListener refreshListener;
    public ChangeListener changeListener;
    /**
     * Replaced by the constructor argument and used only in week mode.
     */
    private int dayCount = 7;

    public CalendarViewPagerListener(CalendarViewPagerAdapter<CalendarCardView> viewPagerAdapter, int mode, CalendarDate date, ViewPager viewPager, int dayCount) {
        // The adapter's view count sets the number of card slots that positions are reduced to.
        this.cardViews = viewPagerAdapter.getViews();
        this.mode = mode;
        this.date = date;
        this.viewPager = viewPager;
        this.dayCount = dayCount;
    }

    // 绑定日历监听
    private void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onPageSelected(int position) {
        if (changeListener != null) {
        }
        CalendarDate date = new CalendarDate();

        if (mode == 0) {
            // Positions are reduced modulo the card count to a slot. With three cards, slot 2
            // moves one month forward. For month 12 of year Y, that gives month 1 of year Y+1.
            if (position % cardViews.length > 1) {
                if (this.date.getMonth() == 12) {
                    date.month = 1;
                    date.year = this.date.year + 1;
                } else {
                    date.year = this.date.year;
                    date.month = this.date.month + 1;
                }
            } else if (position % cardViews.length <= 0) {
                // Month 1 of year Y wraps back to month 12 of year Y-1.
                if (this.date.getMonth() == 1) {
                    date.month = 12;
                    date.year = this.date.year - 1;
                } else {
                    date.year = this.date.year;
                    date.month = this.date.month - 1;
                }
            }
            // The refresh request always starts at day 1 of the neighbouring month.
            if (position % cardViews.length == 0) {
                date.day = 1;
                refreshListener.topRefreshDate(mode, date);
                return;
            } else if (position % cardViews.length == (cardViews.length - 1)) {
                date.day = 1;
                refreshListener.bottomRefreshDate(mode, date);
                return;
            }
        } else if (mode == 1) {
            if (position % cardViews.length == 0) {
                // Week mode takes its date straight from DateUtils2, replacing the blank
                // CalendarDate made above.
                date = DateUtils2.getPreviousWeekStart(this.date, dayCount);
                refreshListener.topRefreshDate(mode, date);
                return;
            } else if (position % cardViews.length == (cardViews.length - 1)) {
                date = DateUtils2.getNextWeekStart(this.date, dayCount);
                refreshListener.bottomRefreshDate(mode, date);
                return;
            }
        }
        // This compares the raw position, not the slot, and passes the stored date object itself
        // rather than a copy.
        if (position == 1) {
            date = this.date;
            refreshListener.pageSelectedChange(date, mode);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public final void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void setCardViews(CalendarCardView[] cardViews) {
        this.cardViews = cardViews;
    }

    public final void setDate(CalendarDate date) {
        this.date = date;
    }

}
