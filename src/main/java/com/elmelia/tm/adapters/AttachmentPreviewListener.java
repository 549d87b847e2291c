/*
 * Opens the picture preview screen for an image attachment, passing its full path and a fixed flag
 * value through the intent extras.
 */
package com.elmelia.tm.adapters;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.activities.PreviewPictureActivity;

final class AttachmentPreviewListener implements View.OnClickListener {
    final TaskAppendixAdapter adapter;

    private final String path;

    AttachmentPreviewListener(
            final TaskAppendixAdapter adapter,
            final String path) {
        this.adapter = adapter;
        this.path = path;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View view) {
        // 附件图片,打开新界面显示。
        Intent intents = new Intent();
        intents.putExtra("FILE_FULL_NAME", this.path); // $NON-NLS-1$
        intents.putExtra("FLAG_KEY", "AddAppend");
        // The adapter's context may not be an Activity, and starting an activity from a
        // non-Activity context requires the new-task flag.
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.setClass(this.adapter.context, PreviewPictureActivity.class);
        this.adapter.context.startActivity(intents);
    }
}
