/*
 * Decodes login and logout replies from the TCP connection and broadcasts them, limited to this
 * app's package through setPackage, under ACTION_LOGIN_RESULT or ACTION_LOGOUT_RESULT.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.StringUtils;

public class UserOpertHandler extends BaseHandler {

    /**
     * 初始化
     */
    public UserOpertHandler(Context context) {
        super(context);
    }

    /***
     * 登陆操作处理
     */
    public final void handlePacket(byte[] buf) {
        
        Intent i = new Intent();
        i.setPackage(context.getPackageName());
        switch (buf[2]) {
        case 2:// 登录（结果）
            long userId = ByteUtils.readLongAt(buf, 16);
            short result = ByteUtils.readShortAt(buf, 14);
            LogUtil.log(context, "登录成功：" + userId);

            // In a login reply the result short sits at 14, the user id long at 16, the token
            // length byte at 24 and the token bytes from 25; for example, a tokenLen of 32 places
            // the token at 25 to 56.
            byte tokenLen = buf[24];
            i.setAction(ACTION_LOGIN_RESULT);
            i.putExtra("result_code", (int) result);
            i.putExtra("data", userId);
            i.putExtra("token", StringUtils.decodeBytes(buf, 25, tokenLen));
            // Stores the time of every login reply in NetworkUtils.lastTime, whatever the result.
            NetworkUtils.lastTime = System.currentTimeMillis();
            
            // Only result 149 carries a hint: its two-byte length follows the token and its text
            // starts two bytes later, so with tokenLen 32 the length sits at 57 and the text at
            // 59.
            if (result == 149) {
                int hintLen = ByteUtils.readShortAt(buf, 25 + tokenLen);
                i.putExtra("hint", StringUtils.decodeBytes(buf, 27 + tokenLen, hintLen));
            }
            break;
        case 3:// 登出（结果）
            i.setAction(ACTION_LOGOUT_RESULT);
            break;
        default:
            break;
        }
        context.sendBroadcast(i);
    }

    public static final String TOKEN_KEY = "token";

    public static final String ACTION_LOGIN_RESULT = "com.elmelia.tm.login.result";

    public static final String LOGIN_CODE_KEY = "login_code";

    public static final String ACTION_UPDATE_USERINFO2 = "om.hampoo.tm.update_userinfo";
    
    public static final String ACTION_LOGOUT_RESULT = "com.elmelia.tm.logout.result";
}
