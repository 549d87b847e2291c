/*
 * Forwards a delete tap to the adapter's delete listener, using the row position captured when
 * this listener was made; with no delete listener set, the tap does nothing.
 */
package com.elmelia.tm.adapters;

import android.view.View;

final class AttachmentDeleteListener implements View.OnClickListener {
    final TaskAppendixAdapter adapter;

    private final int position;

    AttachmentDeleteListener(
            TaskAppendixAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (this.adapter.deleteListener == null) {
            return;
        }
        this.adapter.deleteListener.doDelete(this.position);
    }
}
