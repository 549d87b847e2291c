package com.elmelia.tm.adapters;

import android.widget.CompoundButton;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet3.IdPacket;
import com.elmelia.tm.utils.ToastUtils;

/**
 * Sends the finish packet of a task when its box in the later list is checked.
 */
final class LaterTaskFinishListener implements CompoundButton.OnCheckedChangeListener {
	private final TaskDBEntity task;
	final TaskListAdapter4 adapter;

	LaterTaskFinishListener(TaskListAdapter4 adapter, TaskDBEntity task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking does nothing; the adapter also clears this listener before resetting the box.
		if (!isChecked) {
			return;
		}
		IdPacket idPacket = new IdPacket();
		// The session ID field carries the task ID.
		idPacket.setSessionId(task.getTaskID());
		if (adapter.actionListener != null) {
			// Started is reported before sending, so a failure always follows a started call.
			adapter.actionListener.onCheckStarted();
		}
		TMCommonApplication app = (TMCommonApplication) adapter.context.getApplicationContext();
		if (!TcpSender.sendPacket(app, idPacket.toBytes())) {
			// Unchecking calls this listener again with false, which returns at once.
			buttonView.setChecked(false);
			ToastUtils.showToast(adapter.context, R.string.net_error_unconnect);
			if (adapter.actionListener != null) {
				adapter.actionListener.onCheckFailed();
			}
		}
	}
}
