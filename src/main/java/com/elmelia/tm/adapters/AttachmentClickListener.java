/*
 * Handles a tap on an attachment row. A tap while the adapter is playing stops playback. Otherwise
 * the file is looked up in the app directory: it is played from there if it exists, or downloaded
 * by name if it does not. The adapter owns the playing flag, the player and the download logic.
 */
package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;

final class AttachmentClickListener implements View.OnClickListener {
    final TaskAppendixAdapter adapter;

    private final TaskAppendix appendix;

    AttachmentClickListener(
            final TaskAppendixAdapter adapter,
            final TaskAppendix appendix) {
        this.adapter = adapter;
        this.appendix = appendix;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View view) {
        // Any tap while playing stops playback, whichever row was tapped.
        if (this.adapter.playing) {
            this.adapter.stopPlayer();
        } else {
            File file =
                    new File(StorageUtils.getAppDirectory(this.adapter.context)
                            + File.separator
                            + this.appendix.getFileName());
            if (file.exists()) {
                this.adapter.playRecord(
                        StorageUtils.getAppDirectory(this.adapter.context) + File.separator
                                + this.appendix.getFileName(), view);
            } else {
                this.adapter.downloadFile(this.appendix.getFileName(), view);
            }
        }
        return;
    }
}
