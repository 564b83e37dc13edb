/*
 * When the AFTER_LOGIN hook reports LOGIN_SUCCESS, uploads login and register events to QiLinTrans
 * with the user's UID as the account; other statuses are ignored.
 */
package com.qk.plugin.iqy;

import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.plugin.PluginStatus;

import org.json.JSONObject;

/*
 * 注册、登陆成功之后，完成上传运营数据事件
 * */
public class AfterLoginPlugin implements IPlugin {


    @Override
    public void callPlugin(Object... args) {
        Log.d("", "call iqi AfterLoginPlugin");
        // args[1] holds the status and args[2] the UserInfo; this cast sits outside the try.
        PluginStatus status = (PluginStatus) args[1];
        //获取可能调用到的数据
        try {
            if (status == PluginStatus.LOGIN_SUCCESS) {
                UserInfo userInfo = (UserInfo) args[2];
                //qilin运营数据 开始上传
                try {
                    JSONObject params = new JSONObject();
                    params.put("account", userInfo.getUID());
                    // The same params object is used for both uploads, so register is sent on
                    // every successful login.
                    QiLinTrans.uploadTrans("register", params);//上传注册事件
                    QiLinTrans.uploadTrans("login", params);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
