/*
 * On a long press, shows and enables the row's delete button and reports the adapter's position to
 * the listener's onAllCheck.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class ShareCalendarLongClickListener implements View.OnLongClickListener {
    private final ShareCalendarAdapter.ViewHolder holder;

    final ShareCalendarAdapter adapter;

    ShareCalendarLongClickListener(
            final ShareCalendarAdapter adapter,
            final ShareCalendarAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public final boolean onLongClick(final View view) {
        if (null != this.holder) {
            this.holder.deleteButton.setVisibility(View.VISIBLE);
            this.holder.deleteButton.setClickable(true);
            this.adapter.listener.onAllCheck(this.adapter.position);
        }
        // Returning false leaves the long press unconsumed, so the view's ordinary click handling
        // can still run on release.
        return false;
    }

}
