package com.elmelia.tm.view.chat;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击动态表情：交给聊天界面立即发送.
 */
final class DynamicEmoteItemClickListener implements AdapterView.OnItemClickListener {

	final EmoticonRelativeLayout layout;

	DynamicEmoteItemClickListener(EmoticonRelativeLayout parent) {
		this.layout = parent;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter at index current, which must be the page this grid
		// belongs to.
		ChatEmoticon emoticon = (ChatEmoticon) layout.dynamicAdapterList.get(layout.current).getItem(position);
		layout.onDynamicSelected(emoticon);
	}
}
