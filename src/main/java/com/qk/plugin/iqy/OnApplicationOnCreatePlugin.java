/*
 * Initializes QiLinTrans once device identifiers are available. On application create it asks
 * MiitHelper for the ids; in the callback it reads the app id and key from AppConfig and passes
 * them, with the oaid value, to QiLinTrans.init.
 */
package com.qk.plugin.iqy;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.utility.AppConfig;

public class OnApplicationOnCreatePlugin implements IPlugin {

    private MiitHelper miit;

    @Override
    public void callPlugin(Object... args) {
        // args[0] must be the Application; the callback captures it as the context.
        Application ctx = (Application)args[0];
        initMSA(ctx);
    }

    public void initMSA(final Context ctx){
        try {
            // QiLinTrans is configured only inside this callback, so no init happens unless
            // MiitHelper calls OnIdsAvalid.
            miit = new MiitHelper(new MiitHelper.AppIdsUpdater(){
                @Override
                public void OnIdsAvalid(String oaid,String vaid,String aaid){
                    Log.d("","call iqy OnApplicationOnCreatePlugin");
                    QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG , false,"");
                    String appId =AppConfig.getInstance().getConfigValue("IQY_APPID");
                    String appKey = AppConfig.getInstance().getConfigValue("");
                    QiLinTrans.init(ctx, appId,
                            appKey,oaid);
                }
            });
            miit.getDeviceIds(ctx);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
