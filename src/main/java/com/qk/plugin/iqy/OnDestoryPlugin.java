/*
 * Forwards the destroy lifecycle hook to QiLinTrans.onDestroy; the Activity in args[0] is cast but
 * not otherwise used.
 */
package com.qk.plugin.iqy;

import android.app.Activity;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.quicksdk.plugin.IPlugin;

public class OnDestoryPlugin implements IPlugin {
    @Override
    public void callPlugin(Object... args) {
        Activity activity = (Activity) args[0];
        Log.d("", "call iqiy OnDestoryPlugin");
        QiLinTrans.onDestroy();
    }
}
