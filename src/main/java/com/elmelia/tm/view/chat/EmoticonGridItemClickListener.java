/*
 * Handles taps in an EmoticonRelativeLayout's emoticon grid by editing its et_sendmessage field.
 * The delete icon removes text before the cursor. An emoticon with a non-empty character is
 * reported to the layout's mListener, and its span from FaceConversionUtil is appended to the
 * input.
 */
package com.elmelia.tm.view.chat;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.R;

final class EmoticonGridItemClickListener implements AdapterView.OnItemClickListener {
    EmoticonGridItemClickListener(EmoticonRelativeLayout parent) {
        this.layout = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
            View view, final int childPosition, long id) {
        // The adapter index is layout.currentPage, which StaticFacePageChangeListener keeps one
        // below the pager position.
        ChatEmoticon corpus = (ChatEmoticon) ((EmoteAdapter) layout.staticFaceAdapterList.get(layout.currentPage)).getItem(childPosition);

        if ((corpus.getId() == R.drawable.face_del_icon)) {
            int selection = layout.et_sendmessage.getSelectionStart();
            String text = layout.et_sendmessage.getText().toString();
            if (selection > 0) {
                // substring runs to the end of the text, so a whole bracketed token is removed
                // only when the cursor is at the end: "hi[smile]" with the cursor at 9 becomes
                // "hi", while a cursor in mid-text deletes one character.
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[");
                    // 没有对应的"["时按单个字符删除
                    if (start >= 0) {
                        layout.et_sendmessage.getText().delete(start,
                                selection);
                        return;
                    }
                }
                layout.et_sendmessage.getText().delete(selection - 1,
                        selection);
            }
        }
        if (!TextUtils.isEmpty(corpus.getCharacter())) {
            if (layout.mListener != null)
                layout.mListener.onCorpusSelected(corpus);
        	SpannableString spannableString = FaceConversionUtil
    				.getInstace()
    				.addFace(layout.getContext(),
    						corpus.getId(),
    						corpus.getCharacter());
            // append adds the span at the end of the text, not at the cursor.
            layout.et_sendmessage.append(spannableString);
        }

    }

    final EmoticonRelativeLayout layout;

}
