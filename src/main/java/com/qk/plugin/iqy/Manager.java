/*
 * Registers the plugins of this package with the PluginManager, binding each one to a single
 * lifecycle hook: application create, before channel pay, after login, set game role, resume,
 * destroy and after logout. The manager then calls each plugin's callPlugin with hook-specific
 * arguments.
 */
package com.qk.plugin.iqy;

import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

public class Manager implements IPluginInit{
    public static final String TAG = "";

    @Override
    public void registerPlugins(PluginManager manager) {

        Log.d(TAG , "iqiy registerPlugins");

        //application onCreate插件
        manager.registerPlugin(PluginNode.ONAPPLICATION_ONCREATE, new OnApplicationOnCreatePlugin());

        //创建订单之前插件
        manager.registerPlugin(PluginNode.BEFOER_CHANNEL_PAY, new OnPayPlugin());

        //登录成功后插件
        manager.registerPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());

        //设置角色信息插件
        manager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());

        //Qilin运营
        manager.registerPlugin(PluginNode.ON_RESUME, new OnResumePlugin());
        manager.registerPlugin(PluginNode.ON_DESTROY, new OnDestoryPlugin());
        manager.registerPlugin(PluginNode.AFTER_LOGOUT,new LogoutPlugin());

    }


}
