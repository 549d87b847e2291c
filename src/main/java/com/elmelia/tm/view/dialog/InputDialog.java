/*
 * Builds, shows and returns a dialog with two text fields, an optional title, a confirm button and
 * an optional second button. The two EditTexts are kept in static fields so that the caller's
 * click listener can read them through the getters. Each call to createDialog replaces them with
 * the newest dialog's fields.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.tm.R;

public class InputDialog {
    private static EditText editTextName, editTextNum;

    public static Dialog createDialog(Context context,
                                      View.OnClickListener clickListener,
                                      boolean isCancel,
                                      boolean isTouchCancel,
                                      boolean titleVisiable,
                                      String title,
                                      String submit,
                                      String delete) {
        Dialog dialog = new Dialog(context);
        // isTouchCancel controls whether the back key can cancel the dialog. isCancel, below,
        // controls only the second button.
        dialog.setCancelable(isTouchCancel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final TextView tvDelete;
        // 设置布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        editTextName = (EditText) view.findViewById(R.id.editTextName);
        editTextNum = (EditText) view.findViewById(R.id.editTextNum);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView dialog_delete_sure = (TextView) view.findViewById(R.id.tv_border_line);
        if (titleVisiable) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            view.findViewById(R.id.view_border).setVisibility(View.GONE);
        }

        //确认
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        // submit and delete must not be null. An empty string keeps the layout's default label.
        if (!submit.equals("")) {
            sure.setText(submit);
        }
        if (!delete.equals("")) {
            tvDelete.setText(delete);
        }
        // When no listener is given, the confirm button gets a DialogDismissListener bound to this
        // dialog.
        if (null == clickListener) {
            sure.setOnClickListener(new DialogDismissListener(dialog));
        } else {
            sure.setOnClickListener(clickListener);
        }
        // This listener is set even when the button is hidden below.
        tvDelete.setOnClickListener(new CopyTextListener(context, tvDelete, dialog));
        if (!isCancel) {
            tvDelete.setVisibility(View.GONE);
            dialog_delete_sure.setVisibility(View.GONE);
        }
        //得到宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置布局
        dialog.setContentView(view, new AbsListView.LayoutParams((int) (dm.widthPixels * 0.85F), AbsListView.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }


    public static EditText getEditTextName() {
        return editTextName;
    }

    public static EditText getEditTextNum() {
        return editTextNum;
    }
}
