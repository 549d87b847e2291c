/*
 * Hides the layout's view and moreChoose panels when a message with what == 2 arrives, and ignores
 * every other message.
 */
package com.elmelia.tm.view.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class EmoticonHideHandler
    extends Handler
{
  EmoticonHideHandler(EmoticonRelativeLayout parent)
  { 
	  this.layout=parent;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what == 2)
    {
      // 0 is View.VISIBLE, so only panels that are showing are switched to GONE.
      if (layout.view.getVisibility() == 0)
        layout.view.setVisibility(View.GONE);
      if (layout.moreChoose.getVisibility() == 0)
        layout.moreChoose.setVisibility(View.GONE);
    }
  }
  final EmoticonRelativeLayout layout;

}
