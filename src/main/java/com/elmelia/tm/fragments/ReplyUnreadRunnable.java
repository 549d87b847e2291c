/*
 * Runnable that updates the reply fragment's unread state each time it runs.
 */
package com.elmelia.tm.fragments;

final class ReplyUnreadRunnable implements Runnable {
    final ReplyFragment fragment;

    ReplyUnreadRunnable(ReplyFragment replyFragment) {
        this.fragment = replyFragment;
    }

    @Override
    public final void run() {
        this.fragment.updateUnread();
    }
}
