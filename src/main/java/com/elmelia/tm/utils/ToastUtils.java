/*
 * Shows a short toast from a string resource ID; any failure, such as an ID with no matching
 * string, is printed instead of thrown.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void showToast(Context uctx, int resId) {
        try {
            String msg = uctx.getResources().getString(resId);
            Toast.makeText(uctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Behaves the same as showToast but can only be called inside this class.
     */
    private static void showToastInternal(Context uctx, int resId) {
        try {
            String msg = uctx.getResources().getString(resId);
            Toast.makeText(uctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
