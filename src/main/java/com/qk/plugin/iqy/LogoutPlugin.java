/*
 * Uploads a logout event through QiLinTrans when the AFTER_LOGOUT hook fires, and ignores any
 * exception it raises.
 */
package com.qk.plugin.iqy;

import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.quicksdk.plugin.IPlugin;

public class LogoutPlugin implements IPlugin{

    @Override
    public void callPlugin(Object... args) {
        Log.d("", "call iqy LogoutPlugin");

        //注销事件
        try {
            QiLinTrans.uploadTrans("logout");
        } catch (Exception e) {
        }

    }

}
