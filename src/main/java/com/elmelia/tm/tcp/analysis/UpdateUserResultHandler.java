/*
 * Turns a profile-update reply packet into a com.hampoo.action.update_userinfo broadcast carrying
 * the short result code and the operation-type byte.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;

public class UpdateUserResultHandler extends BaseHandler {

    public static final int STATE_ONE = 1;
    
    public static final int STATE_TWO = 2;
    
    public static final int STATE_THREE = 3;
    
    public static final int STATE_FOUR = 4;

    /**
     * 初始化
     */
    public UpdateUserResultHandler(Context context) {
        super(context);
    }
    
    /**
     * 修改个人资料结果，操作类型
     */
    public final void handlePacket(byte[] buf) {
        // At least 17 bytes are required because the operation type is read from index 16.
        if (buf == null || buf.length == 0 || 17 > buf.length) {
            return;
        }
        short resultCode = readResultCode(buf); //操作结果
        byte action = buf[16];  //操作类型
        Intent intent = new Intent();
        intent.putExtra("result_code", resultCode);
        intent.putExtra("action", action);
        intent.setAction("com.hampoo.action.update_userinfo");

        context.sendBroadcast(intent);
    }
}
