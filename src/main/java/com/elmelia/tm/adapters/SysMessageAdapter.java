/*
 * Lists system messages about friend and group requests, in reverse list order. getView picks a
 * message counted from the end of the list and writes a sentence chosen by its action state. For
 * request kinds it sets the agree and refuse buttons through updateActionButtons. It also attaches
 * fresh agree and refuse listeners that hold that message. Those listeners call the
 * OnMessageActionListener and then relabel the row's buttons. The whole list is swapped through
 * setMessages.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.SysMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统消息适配器类
 */
public final class SysMessageAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据项
     */
    private List<SysMessage> messages;

    /**
     * Holds the holder from the latest getView call; the agree and refuse listeners made there
     * keep its buttons.
     */
    SysMessageViewHolder holder;

    /**
     * Receives agree and refuse taps; while this is null, the click listeners return without
     * touching the row.
     */
    OnMessageActionListener listener;

    /**
     * One formatter per adapter, with minute precision, using the device's default locale and time
     * zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * 系统消息适配器构造器
     * @param context 上下文
     * @param messages 消息列表
     */
    public SysMessageAdapter(Context context, List<SysMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public final int getCount() {
        // There is no null check on the message list here, so the constructor and setMessages must
        // be given a non-null list.
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row brings its holder through the tag. Either way, the holder becomes the
        // adapter's current holder before the listeners are made, because the listeners read their
        // buttons from it.
        if (null == view) {
            view = View.inflate(this.context, R.layout.system_message_list_item, null);
            this.holder = new SysMessageViewHolder(view);
            view.setTag(this.holder);
        } else {
            this.holder = (SysMessageViewHolder) view.getTag();
        }
        // Rows are shown in reverse order: with 5 messages, position 0 shows index 4 and position
        // 4 shows index 0.
        SysMessage entity = this.messages.get(this.getCount() - position - 1);
        int msgType = entity.getActionState();

        // New listeners are attached on each bind, replacing the ones a recycled row held for its
        // earlier message.
        this.holder.agreeButton.setOnClickListener(new AgreeClickListener(this, entity));
        this.holder.refuseButton.setOnClickListener(new RefuseClickListener(this, entity));

        // Action states 1, 4 and 5 are requests or invitations, whose controls depend on the
        // message state through updateActionButtons. States 2, 3 and 6 to 9 are outcomes, and they
        // hide both buttons and the result text. Any other state leaves those views as the
        // recycled row had them.
        switch (msgType) {
        case  1: // 申请加自己为好友
            String hasGroupNote = "。";
            // A note that is non-empty after trimming is appended after a comma; an empty or blank
            // note ends the sentence with a full stop instead.
            if (!TextUtils.isEmpty(entity.getFriendNote().trim())) {
                hasGroupNote = ",并说" + entity.getFriendNote();
            }
            this.holder.messageText.setText(
                entity.getUserName() + "申请加您为好友" + hasGroupNote);
            updateActionButtons(entity.getState(), this.holder.agreeButton, this.holder.refuseButton, this.holder.agreeRefuseText);
            break;
        case  2:
            this.holder.messageText.setText(
                    entity.getToUserName() + "同意了您的好友申请");
            // Outcome messages show no controls; hiding all three keeps a recycled row from a
            // pending request from showing its buttons.
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            break;
        case  3:
            this.holder.messageText.setText(
                    entity.getToUserName() + "拒绝了您的好友申请");
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            break;
        // Group join request: the sender's name, the group name and the same note suffix as case
        // 1.
        case  4:
            String hasGroupNote2 = "。";
            if (!TextUtils.isEmpty(entity.getFriendNote().trim())) {
                hasGroupNote2 = ",并说" + entity.getFriendNote();
            }
            this.holder.messageText.setText(
                    entity.getUserName()
                    + "申请加入"
                    + entity.getGroupName()
                    + hasGroupNote2);
            updateActionButtons(entity.getState(), this.holder.agreeButton, this.holder.refuseButton, this.holder.agreeRefuseText);
            break;
        // Group invitation, built like case 4 with a different verb.
        case  5:
            String hasGroupNote3 = "。";
            if (!TextUtils.isEmpty(entity.getFriendNote().trim())) {
                hasGroupNote3 = ",并说" + entity.getFriendNote();
            }
            this.holder.messageText.setText(
                    entity.getUserName()
                    + "邀请您加入"
                    + entity.getGroupName()
                    + hasGroupNote3);
            updateActionButtons(entity.getState(), this.holder.agreeButton, this.holder.refuseButton, this.holder.agreeRefuseText);
            break;
        case  6:
            this.holder.messageText.setText(
                    entity.getUserName()
                    + "拒绝了您的加入"
                    + entity.getGroupName()
                    + "的申请");
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            break;
        case  7:
            this.holder.messageText.setText(
                    entity.getUserName()
                    + "拒绝了您的加入"
                    + entity.getGroupName()
                    + "的邀请");
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            break;
        case  8:
            this.holder.messageText.setText(
                    entity.getUserName()
                    + "同意了您的加入"
                    + entity.getGroupName()
                    + "的申请");
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            break;
        case  9:
            this.holder.messageText.setText(entity.getUserName()
                    + "同意了您的加入" + entity.getGroupName()
                    + "的邀请");
            this.holder.agreeRefuseText.setVisibility(View.GONE);
            this.holder.agreeButton.setVisibility(View.GONE);
            this.holder.refuseButton.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        Date date = entity.getEdt();
        // The time text is set only when the message has a date.
        if (null != date && !TextUtils.isEmpty(dateFormat.format(date))) {
            this.holder.timeText.setText(this.dateFormat.format(date));
        }
        return view;
    }

    /**
     * 更新操作按钮状态
     * @param state 消息状态
     * @param agreeButton 同意按钮
     * @param refuseButton 拒绝按钮
     * @param agreeRefuseText 处理结果文本
     */
    private static void updateActionButtons(int state, Button agreeButton, Button refuseButton, TextView agreeRefuseText) {
        // Maps a message state to the answer controls. States 0, 1 and 4 show both buttons,
        // clickable and with their agree and refuse labels, and hide the result text while keeping
        // its space. States 2, 3 and 5 hide both buttons and show the result text as agreed,
        // refused or cancelled. Other states change nothing. For example, state 3 leaves only the
        // refused text showing.
        switch (state) {
        case 1:
            agreeButton.setText(R.string.add_friend_agree);
            refuseButton.setText(R.string.add_friend_refuse);
            // After a tap, the agree and refuse listeners hide agree and make refuse unclickable.
            // Each bind of a pending state must therefore set text, clickability and visibility
            // back.
            agreeButton.setClickable(true);
            refuseButton.setClickable(true);
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the result text's space in the row.
            agreeRefuseText.setVisibility(View.INVISIBLE);
            break;
        case 0:
            agreeButton.setText(R.string.add_friend_agree);
            refuseButton.setText(R.string.add_friend_refuse);
            agreeButton.setClickable(true);
            refuseButton.setClickable(true);
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            agreeRefuseText.setVisibility(View.INVISIBLE);
            break;
        // The result text is a separate view from the refuse button that the click listeners
        // relabel.
        case 2:
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            agreeRefuseText.setVisibility(View.VISIBLE);
            agreeRefuseText.setText(R.string.add_friend_already_agree);
            break;
        case 3:
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            agreeRefuseText.setVisibility(View.VISIBLE);
            agreeRefuseText.setText(R.string.add_friend_already_refuse);
            break;
        case 5:
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            agreeRefuseText.setVisibility(View.VISIBLE);
            agreeRefuseText.setText(R.string.add_friend_already_cancel);
            break;
        case 4:
            agreeButton.setText(R.string.add_friend_agree);
            refuseButton.setText(R.string.add_friend_refuse);
            agreeButton.setClickable(true);
            refuseButton.setClickable(true);
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            agreeRefuseText.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * 设置消息动作监听器
     * @param listener 消息动作监听器
     */
    public final void setActionListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置消息条目
     * @param messages 消息数据
     */
    public final void setMessages(List<SysMessage> messages) {
        // Replaces the list reference and asks the list view to redraw.
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    /**
     * 消息动作监听者接口
     */
    public interface OnMessageActionListener {
        /**
         * 接受
         * @param message 消息实例
         */
        void onAgree(SysMessage message);

        /**
         * 拒绝
         * @param message 消息实例
         */
        void onRefuse(SysMessage message);
    }

    /**
     * Looks up the row's five views once when a row is inflated; the instance is then kept as the
     * row's tag.
     */
    final class SysMessageViewHolder {
        Button agreeButton;
        Button refuseButton;
        TextView timeText;
        TextView messageText;
        TextView agreeRefuseText;

        public SysMessageViewHolder(View view) {
            agreeButton = (Button) view.findViewById(R.id.add_friend_agree);
            refuseButton = (Button) view.findViewById(R.id.add_friend_refuse);
            timeText = (TextView) view.findViewById(R.id.add_friend_message_time);
            messageText = (TextView) view.findViewById(R.id.add_friend_message);
            agreeRefuseText = (TextView) view.findViewById(R.id.sysmsg_agree_refuse_text);
        }

    }
}
