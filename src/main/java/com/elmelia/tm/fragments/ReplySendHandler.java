/*
 * Handler for send messages. Code 4 forwards a text payload to the fragment's send path, and code
 * 3 logs a reply file upload error.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.utils.LogUtil;

final class ReplySendHandler extends Handler {
    final ReplyFragment fragment;

    ReplySendHandler(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 4) {
            String StrData = msg.obj.toString();
            try {
                ReplyFragment replyFragment = this.fragment;
                // arg2 is narrowed to a byte sequence number, so 300 becomes 44. arg1 fills the
                // slot where the emoticon listener passes its type.
                byte DataNo = (byte) msg.arg2;
                replyFragment.getSendData(StrData, msg.arg1, DataNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 3) {
            LogUtil.log(this.fragment.getActivity(), "Replay Erro:回复文件上传===>" + ((String) msg.obj));
        }
    }
}
