/*
 * Forwards a row tap to the adapter's item click listener with the position captured when the row
 * was bound; nothing happens when no listener is set.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class TaskItemClickListener implements View.OnClickListener {
    private final int position;

    final TaskListAdapter2 adapter;

    TaskItemClickListener(TaskListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.position);
        }
    }
}
