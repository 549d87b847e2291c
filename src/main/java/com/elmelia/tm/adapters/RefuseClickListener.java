package com.elmelia.tm.adapters;

import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.SysMessage;

/**
* 拒绝监听者类
*/
final class RefuseClickListener implements View.OnClickListener {
    /**
     * 消息
     */
    private final SysMessage message;

    /**
     * 指向适配器实例
     */
    final SysMessageAdapter adapter;

    /**
     * 构造器
     * @param message 消息
     */
    RefuseClickListener(final SysMessageAdapter adapter, final SysMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // With no action listener, the click is ignored and the buttons stay as they are.
        if ((null == this.adapter.listener)) {
            return;
        }
        this.adapter.listener.onRefuse(this.message);
        // Acts on the adapter's latest holder; the refuse button is reused as a disabled "refused"
        // label.
        this.adapter.holder.agreeButton.setVisibility(View.GONE);
        this.adapter.holder.refuseButton.setVisibility(View.GONE);
        this.adapter.holder.refuseButton.setVisibility(View.VISIBLE);
        this.adapter.holder.refuseButton.setText(R.string.add_friend_already_refuse);
        this.adapter.holder.refuseButton.setClickable(false);
    }
}
