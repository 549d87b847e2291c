/*
 * Bottom sheet offering camera, store and cancel choices for a user picture. show(CommonCallback)
 * stores the callback and shows the dialog. onCreate lays out the window and routes all three text
 * views to this dialog's onClick. onClick cancels the dialog, then calls OnSeleteCamare or
 * OnSeleteStore for the first two choices.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmelia.tm.R;

public class ChangeUserPicDialog extends Dialog implements View.OnClickListener{
        private TextView camera, store, cancel;
        private CommonCallback commonCallback;
        private Context ctx;

        public ChangeUserPicDialog(Context context) {
            super(context, R.style.share_dialog);
            this.ctx = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.change_user_pic_dialog);
            setupWindows();
            initUI();
            // A tap outside also cancels the dialog, with no callback.
            setCanceledOnTouchOutside(true);
        }

        /**
         * Full width, bottom gravity and the dialogWindowAnimBottom animations anchor the sheet to
         * the screen bottom.
         */
        public void setupWindows() {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawableResource(R.color.dialog_window_bg);
            window.setWindowAnimations(R.style.dialogWindowAnimBottom);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }

        private void initUI() {
            camera = (TextView) findViewById(R.id.camera);
            camera.setOnClickListener(this);
            store = (TextView) findViewById(R.id.store);
            store.setOnClickListener(this);
            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == camera) {
                // Cancelling comes first; with no callback set, the tap just closes the dialog.
                this.cancel();
                if (commonCallback != null) {
                    commonCallback.OnSeleteCamare();
                }
            } else if (v == store) {
                this.cancel();
                if (commonCallback != null) {
                    commonCallback.OnSeleteStore();
                }
            }else if (v == cancel) {
                this.cancel();
            }
        }

        /**
         * A plain show() leaves commonCallback null, so the camera and store choices only close
         * the dialog.
         */
        public void show(CommonCallback commonCallback) {
            this.commonCallback = commonCallback;
            super.show();
        }

        public interface CommonCallback {
        	void OnSeleteCamare();
        	void OnSeleteStore();
        }
    }
