/*
 * Sends a completion request when a task's check box is checked. It records the task ID as the
 * adapter's selected task and tells the check listener a request has started. It then sends an ID
 * packet over the application's TCP link. A false send result or an exception shows a network
 * error toast and calls onCheckFailed.
 */
package com.elmelia.tm.adapters;

import android.util.Log;
import android.widget.CompoundButton;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet3.IdPacket;
import com.elmelia.tm.utils.ToastUtils;

final class TaskCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final TaskDBEntity task;

    final TaskListAdapter2 adapter;

    TaskCheckChangeListener(TaskListAdapter2 adapter, TaskDBEntity task) {
        this.adapter = adapter;
        this.task = task;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#
     *     onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.i("onCheckedChanged", this.task.getContent()); //$NON-NLS-1$
        // Unchecking sends nothing. This also makes the setChecked(false) in the catch block
        // return here instead of sending again.
        if (!isChecked) {
            return;
        }
        // The task ID serves as both the remembered selection and the packet's session ID.
        long tempRemindId = this.task.getTaskID();

        //记录当前选中ID
        this.adapter.selectedTaskId = tempRemindId;
        // 准备数据包
        IdPacket idPacket = new IdPacket();
        idPacket.setSessionId(tempRemindId);
        //通知开始请求
        if (this.adapter.checkListener != null) {
            this.adapter.checkListener.onCheckRequested();
        }
        try {
            //请求服务端回馈
            TMCommonApplication app =
                    (TMCommonApplication) this.adapter.context.getApplicationContext();
            // When sendPacket returns false the box stays checked; only the exception path
            // unchecks it.
            if (!TcpSender.sendPacket(app, idPacket.toBytes())) {
                ToastUtils.showToast(this.adapter.context, R.string.net_error_unconnect); // 网络不给力
                if (this.adapter.checkListener != null) {
                    this.adapter.checkListener.onCheckFailed();
                }
            }
        } catch (Exception exception) {
            buttonView.setChecked(false);
            ToastUtils.showToast(this.adapter.context, R.string.net_error_unconnect); // 网络不给力
            if (this.adapter.checkListener != null) {
                this.adapter.checkListener.onCheckFailed();
            }
            exception.printStackTrace();
        }
    }
}
