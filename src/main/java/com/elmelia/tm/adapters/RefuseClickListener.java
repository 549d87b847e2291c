package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.TextView;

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
     * 本行的按钮
     */
    private final View agreeButton;
    private final TextView refuseButton;

    /**
     * 构造器
     * @param message 消息
     */
    RefuseClickListener(final SysMessageAdapter adapter, final SysMessage message) {
        this.adapter = adapter;
        this.message = message;
        this.agreeButton = adapter.holder.agreeButton;
        this.refuseButton = adapter.holder.refuseButton;
    }

    @Override
    public final void onClick(View v) {
        // With no action listener, the click is ignored and the buttons stay as they are.
        if ((null == this.adapter.listener)) {
            return;
        }
        this.adapter.listener.onRefuse(this.message);
        // Acts on the buttons of the row this listener was bound to; the refuse button is reused
        // as a disabled "refused" label.
        this.agreeButton.setVisibility(View.GONE);
        this.refuseButton.setVisibility(View.GONE);
        this.refuseButton.setVisibility(View.VISIBLE);
        this.refuseButton.setText(R.string.add_friend_already_refuse);
        this.refuseButton.setClickable(false);
    }
}
