/*
 * Reports role events to QiLinTrans: on a set-game-role call it uploads create_role when the
 * create flag is true and upgrade otherwise, each carrying the role level. It acts only for a
 * current user whose UserInfo has isStopCreateRole true, and only when the activity, role and role
 * id are present. The upload runs on the UI thread and reads the fields stored just before it is
 * posted.
 */
package com.qk.plugin.iqy;

import android.app.Activity;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.IPlugin;

import org.json.JSONObject;

/*
 * 创建角色，角色升级事件上传
 * */
public class SetGameRolePlugin implements IPlugin {

    private GameRoleInfo roleInfo = null;
    private Activity activity = null;

    private boolean isCreate;

    private UserInfo mUserInfo = null;

    @Override
    public void callPlugin(Object... args) {
        Log.d("", "call iqi SetGameRolePlugin");
        mUserInfo = User.getInstance().getUserInfo();
        if (mUserInfo == null) {
            return;
        }
        // The upload goes ahead only when this flag is true; a false value returns before any args
        // are read.
        boolean isStopCreateRole = mUserInfo.isStopCreateRole();
        if (!isStopCreateRole) {
            return;
        }
        activity = (Activity) args[0];
        roleInfo = (GameRoleInfo) args[1];
        // Expected args are [0] Activity, [1] GameRoleInfo and [2] the Boolean create flag.
        isCreate = (boolean) args[2];

        if (activity == null || roleInfo == null || roleInfo.getGameRoleID() == null) {
            Log.d("", "无法获取到roleInfo中的数据");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isCreate == true) {
                        //qilin运营数据 开始上传
                        try {
                            JSONObject parms = new JSONObject();
                            // The level is put exactly as getGameRoleLevel returns it, under the
                            // same key for both event names.
                            parms.put("role_level", roleInfo.getGameRoleLevel());
                            QiLinTrans.uploadTrans("create_role", parms);
                        } catch (Exception e) {
                        }
                    } else {
                        //qilin运营数据 开始上传
                        try {
                            JSONObject parms = new JSONObject();
                            parms.put("role_level", roleInfo.getGameRoleLevel());
                            QiLinTrans.uploadTrans("upgrade", parms);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "call SetGameRolePlugin  JSONException ");
                    e.printStackTrace();
                }
            }
        });
    }


}
