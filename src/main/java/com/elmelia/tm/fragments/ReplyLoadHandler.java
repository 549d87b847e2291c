/*
 * Handler for the reply fragment with two message codes. Code 1 carries a Date and loads this
 * task's replies after it for sorting into the view. Code 123 carries a picture file name, which
 * is added as picture data.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elmelia.tm.db.entity.Reply;

import java.util.Date;
import java.util.List;

final class ReplyLoadHandler extends Handler {
    final ReplyFragment fragment;

    ReplyLoadHandler(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Code 1 with a null obj is ignored without querying the database.
        if (msg.what == 1 && msg.obj != null) {
            try {
                List<Reply> replyList = this.fragment.taskDBHandler.getRepliesAfter(this.fragment.entity.getTaskID(), (Date) msg.obj);
                this.fragment.initDateSort(replyList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 123) {
            String FileName = (String) msg.obj;
            Log.i("Replay", "FileName:" + FileName);
            ReplyFragment replyFragment = this.fragment;
            replyFragment.addPictureData(FileName);
        }
    }
}
