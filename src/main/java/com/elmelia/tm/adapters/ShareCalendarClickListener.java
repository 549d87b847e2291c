/*
 * Handles a tap on a share entry. It first tells the adapter's listener to remove the entry. It
 * then builds a command packet from the share's calendar ID and the friend's user ID, and sends it
 * over the application's TCP connection, logging either success or the error.
 */
package com.elmelia.tm.adapters;

import android.util.Log;
import android.view.View;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.tcp.packet.command.CommandPacket;

final class ShareCalendarClickListener implements View.OnClickListener {
    private final CalendarShare share;

    private final int position;

    final ShareCalendarAdapter adapter;

    ShareCalendarClickListener(
            final ShareCalendarAdapter adapter,
            final int position,
            final CalendarShare share) {
        this.adapter = adapter;
        this.position = position;
        this.share = share;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        final int posiTmp = this.position;
        // The listener is called without a null check, so one must be set on the adapter before
        // rows can be tapped. The removal is reported before sending, so it happens even if the
        // send fails.
        adapter.listener.onRemove(adapter.position, posiTmp);
        CommandPacket packet = new CommandPacket();
        packet.setSessionId(this.share.getCalendar().getCalendarID());
        packet.setTimestamp(this.share.getFriend().getUserID());
        byte[] buffer = packet.encodeTimestamp();
        TMCommonApplication app =
                (TMCommonApplication) this.adapter.context.getApplicationContext();
        try {
            app.tcpServer.send(buffer);
            Log.i("ShareCalendarAdapter", "数据发送成功！");
        } catch (Exception e) {
            Log.e("ShareCalendarAdapter", "Erro:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
