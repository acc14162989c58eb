/*
 * Uploads the game's current role to the SDK server. setGameRoleInfo saves the role fields into
 * the shared "xdsdk_info" preferences, then reads them back together with the login token into
 * RoleInfoParams, signs the Gson JSON and posts it. The HTTP callbacks only log the outcome, or
 * show the token error dialog when errno is 2.
 */
package com.rallator.sdk.impl;

import android.app.Activity;
import android.content.SharedPreferences;

import com.rallator.sdk.bean.BaseBean;
import com.rallator.sdk.bean.RoleInfo;
import com.rallator.sdk.inter.HttpCallBackListener;
import com.rallator.sdk.params.RoleInfoParams;
import com.rallator.sdk.tools.DesTool;
import com.rallator.sdk.tools.GsonUtils;
import com.rallator.sdk.tools.Helper;
import com.rallator.sdk.tools.HttpTool;
import com.rallator.sdk.tools.LogUtils;
import com.rallator.sdk.tools.StaticVariable;

public class PassInfoImpl implements HttpCallBackListener{
	public static PassInfoImpl instance = null;
	public Activity context;
	/**
	 * Static, and opened only by the first instance; getInstance only swaps the Activity.
	 */
	public static SharedPreferences sharedPreferences;
	PassInfoImpl(Activity mContext){
		this.context = mContext;
		sharedPreferences = context.getSharedPreferences("xdsdk_info",Activity.MODE_PRIVATE);
	}
	//对外暴露的静态方法，调用此方法为单例方法
	public static PassInfoImpl getInstance(Activity context){
		if (instance == null) {
			instance = new PassInfoImpl(context);
		}
		instance.context = context;
		return instance;
	}
	//设置角色信息(进入服务器,等级变化)
	public void setGameRoleInfo(RoleInfo role) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("roleId", role.getRoleId());
		editor.putInt("serverId", role.getServerId());
		editor.putString("serverName", role.getServerName());
		editor.putString("gameRole", role.getGameRole());
		editor.putInt("roleLevel", role.getRoleLevel());
		// commit finishes before the params are read back, so the reads below return the values
		// just written. The token comes from the preferences the login flow filled, and is empty
		// if none was stored.
		editor.commit();
		RoleInfoParams params = new RoleInfoParams();
		params.setToken(sharedPreferences.getString("token", ""));
		params.setRole_id(sharedPreferences.getString("roleId", ""));
		params.setRole_leve(sharedPreferences.getInt("roleLevel", 1));
		params.setRole_name(sharedPreferences.getString("gameRole", ""));
		params.setServer_id(sharedPreferences.getInt("serverId", 1));
		params.setServer_name(sharedPreferences.getString("serverName", ""));
		// The sign is computed over one serialization of params and the body is a second
		// serialization, so both must produce the same text.
		String sign = DesTool.getSign(context, GsonUtils.GsonString(params), sharedPreferences);
		HttpTool.getInstance().postJson(StaticVariable.PASS_SER+sign, GsonUtils.GsonString(params), this);		
	}
	//上传角色信息后返回的数据
	protected void getPassDataSuccess(String data) {
		LogUtils.i(22, "上传游戏信息back>>>>>>>>>>"+data);
		BaseBean baseBean = GsonUtils.GsonToBean(data, BaseBean.class);
        if (baseBean.errno==1) {
        	LogUtils.i(21,"上传游戏角色信息成功>>>>>>>>>>>>>>");
        } else if(baseBean.errno==2) {
			Helper.showTokenErro2(context);
		}else{
        	LogUtils.i(21,"上传游戏角色信息失败>>>>>>>>>>>>>>");
        }
	}
	//http请求相关，包括开始，成功,失败
	@Override
	public void onHttpStart(int requestCode) {
	}
	@Override
	public void onHttpSuccess(int requestCode, String data) {
		getPassDataSuccess(data);
	}
	@Override
	public void onHttpError(int requestCode, String msg) {
		LogUtils.i(21,"上传游戏角色信息失败>>>>>>>>>>>>>>");
	}

}
