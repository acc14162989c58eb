/*
 * Runs user login through YSDK and the SDK server. doAutoLogin shows a non-cancelable dialog with
 * a countdown, which a Timer task ticks through a Handler and which ends in doCheckYsdkLogin; its
 * switch button opens the normal login dialog instead. doCheckYsdkLogin posts the YSDK login
 * record as signed JSON. The HTTP callbacks then store the returned uid, token, timestamp and sign
 * in the shared "xdsdk_info" preferences and report success or failure to XDSdk.userListener.
 * getInstance hands out one shared instance and swaps in the latest Activity on each call.
 */
package com.rallator.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.inter.HttpCallBackListener;
import com.rallator.sdk.tools.AESHelper;
import com.rallator.sdk.tools.ApkInfo;
import com.rallator.sdk.tools.DesTool;
import com.rallator.sdk.tools.Helper;
import com.rallator.sdk.tools.HttpTool;
import com.rallator.sdk.tools.LogUtils;
import com.rallator.sdk.tools.StaticVariable;
import com.rallator.sdk.tools.MyJSONObject;
import com.rallator.sdk.tools.Tool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginImpl implements HttpCallBackListener {
	public static LoginImpl instance = null;
	public Activity context;
	/**
	 * Static, and set only by the first constructed instance; later getInstance calls replace
	 * context but not this.
	 */
	public static SharedPreferences sharedPreferences;
	public ProgressDialog dialog;
	private static final int TIME_CODE = 1;
	private Dialog autoDialog;
	private TextView timerText;
	private Timer timer;
	private TimerTask task;
	/**
	 * Countdown seconds. Each tick decrements before display, so the first tick shows 3. It is
	 * reset to 4 whenever the countdown stops, so the next dialog starts over.
	 */
	private int count = 4;
	LoginImpl(Activity mContext){
		this.context = mContext;
	 	sharedPreferences = context.getSharedPreferences("xdsdk_info",Activity.MODE_PRIVATE);
	}
	//对外暴露的静态方法，调用此方法为单例方法
	public static LoginImpl getInstance(Activity mContext){
		 if (instance == null) {
			 instance = new LoginImpl(mContext);
		 }
		instance.context = mContext;
		return instance;
	}
	
	//设置登录监听（ysdk不需要此方法监听）
	public void setUserListener() {
		
	}
	/**
	 * Updates the text on the looper of the thread that built this object, because the timer task
	 * runs on the Timer's own thread. Ticks at 0, 1, 2 and 3 seconds show 3s, 2s, 1s and 0s, and
	 * the fourth tick closes the dialog and starts the server check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)  {
				case TIME_CODE:
					timerText.setText("正在登录,请稍候("+String.valueOf(count)+"s)");				                
					if(count<=0){
						timer.cancel();
						task.cancel();
						count = 4;
						closeAutoDialog();
					}
					break;
				default:
					break;			  
			}			
		};		
	};
	//调用登录接口（三方登录，调起登录界面）
	public void doLogin() {
		// 正常登录
		Helper.showLoginDialog(context);
	}
	
	//调用自动登录接口（自动登录，弹出自动登录界面）
	public void doAutoLogin() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAutoLoginDialog(context);
			}
		});
	}
	//调用登出接口（代表游戏通知SDK退出登录），当此方法完成时，必须回调通知游戏开发者
	public void doLogout() {
		YSDKApi.logout();
		XDSdk.loginTokenValid = false;
	    XDSdk.hasLogin = false;
	    XDSdk.userListener.onLogout();
	}	
	//关闭自动登录界面
	protected void closeAutoDialog(){
		if (autoDialog != null) {
			if (autoDialog.isShowing()) {
				autoDialog.dismiss();
			}
		}
		// Runs whether or not a dialog was showing, so ending the countdown always reaches the
		// server check.
		doCheckYsdkLogin();
	}
	//将ysdk登录凭证传递给sdk服务器校验
	public void doCheckYsdkLogin(){
		UserLoginRet ret = new UserLoginRet();
		int platform = YSDKApi.getLoginRecord(ret);
		LogUtils.i(21, "platform="+platform+",open_id="
				+ret.open_id+",pf="+ret.pf+",pf_key="+ret.pf_key);
		try {
			MyJSONObject js = new MyJSONObject();
			// Each device field prefers the stored value, but the fallback is still computed on
			// every call, since Java evaluates arguments before getInt or getString runs.
			js.put("channel_ad_id",sharedPreferences.getInt("channel_ad_id",Tool.getConfigId(context, "channelAdId")));
			js.put("random_id",sharedPreferences.getString("random_id",ApkInfo.getRandomId(context,sharedPreferences)));
			js.put("imei",sharedPreferences.getString("imei", ApkInfo.getImei(context)));
			js.put("mac",sharedPreferences.getString("mac", ApkInfo.getMac(context)));
			js.put("ysdk_uid", ret.open_id);
			js.put("ysdk_token", ret.getAccessToken());
			js.put("ysdk_account_type", Helper.getLoginType());
			js.put("ysdk_debug", false);
			// The sign covers this exact JSON text, so the same string must be posted and js must
			// not change in between; the sign is appended straight onto the check URL.
			String sign = DesTool.getSign(context, js.toString(), sharedPreferences);
			HttpTool.getInstance().postJson(StaticVariable.LOGIN_CHECK_URL+sign, js.toString(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	//登录成功-信息返回
	private void getCheckLoginDataSuccess(String data) {
		dialog.cancel();
			try {
				JSONObject jobj = new JSONObject(data);
				int login_state = jobj.getInt("errno");
				String msg = jobj.getString("msg");
			     // errno 1 means the login was accepted; any other value passes the server's msg
			     // to onLoginFailed.
			     if (login_state == 1) {
									JSONObject jo = jobj.getJSONObject("data");
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putInt("uid", jo.getInt("userid"));
									editor.putString("token", jo.getString("token"));
									editor.putInt("login_tstamp", jo.getInt("tstamp"));
									editor.putString("login_sign", jo.getString("sign"));
									// commit writes synchronously before the listener fires, so
									// code reacting to the login, such as the role upload reading
									// token, sees the new values.
									editor.commit();
									String pwd = jo.getString("password");
									// An empty password is passed on unchanged; only a non-empty
									// one is decrypted.
									if (!pwd.equals("")) {
										pwd = AESHelper.decrypt(pwd,context,sharedPreferences);
									}
									XDSdk.hasLogin = true;
									XDSdk.userListener.onLoginSuccess(jo.getInt("userid"), jo.getInt("tstamp"),
											jo.getString("sign"), jo.getString("username"), pwd);
			     } else {
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed(msg);
			    }
			} catch (JSONException e) {
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed("login：服务器数据解析错误！");
			} catch (Exception e) {
				e.printStackTrace();
				XDSdk.hasLogin = false;
				XDSdk.userListener.onLoginFailed("login：服务器数据解析错误！");
			}			
	}
	//弹出自动登录界面
	public void showAutoLoginDialog(Activity context){
			autoDialog = new AlertDialog.Builder(context).create();
			autoDialog.show();
			// The window is sized after show. Width is two thirds of the screen in portrait and
			// five twelfths in landscape, so 1080 px gives 720 px and 1920 px gives 800 px.
			if (!Tool.isLandscape(context)) {
				autoDialog.getWindow().setLayout(ApkInfo.getWidth(context) * 2 / 3, LayoutParams.WRAP_CONTENT);
			} else {
				autoDialog.getWindow().setLayout(ApkInfo.getWidth(context) * 5 / 12, LayoutParams.WRAP_CONTENT);
			}
			autoDialog.setCancelable(false);
			autoDialog.setCanceledOnTouchOutside(false);
			autoDialog.setContentView(Helper.getLayoutId(context, "xdsy_switch_account"));
			Button switchBtn = autoDialog.findViewById(Helper.getResId(context, "xdsy_switch"));
			timerText = autoDialog.findViewById(Helper.getResId(context, "xdsy_timer_text"));
			switchBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stops the countdown without running the server check, and resets count so a
					// later auto login starts again from 4.
					autoDialog.dismiss();
					timer.cancel();
					task.cancel();
					count = 4;
					//展示登录
					Helper.showLoginDialog(context);
				}
			});
		// A cancelled TimerTask cannot be scheduled again, so startTask builds a fresh one each
		// time; it must run before schedule reads task. Ticks start at once and repeat every
		// second.
		timer = new Timer();  
		startTask();
		timer.schedule(task, 0,1000);  
	}
	//自动登录倒计时任务
	private void startTask(){
		task= new TimerTask() {
			@Override
			public void run() {
				count--;
				Message message = new Message();
				message.what = TIME_CODE;
				handler.sendMessage(message);
			}
		};
	 }
	 //http请求相关，包括开始，成功,失败
		@Override
		public void onHttpStart(int requestCode) {
			dialog = ProgressDialog.show(context, "","正在更新用户帐号信息...");
		}
		@Override
		public void onHttpSuccess(int requestCode, String data) {
			getCheckLoginDataSuccess(data);
		}
		@Override
		public void onHttpError(int requestCode, String msg) {
			dialog.dismiss();
			XDSdk.hasLogin = false;
			XDSdk.userListener.onLoginFailed("login:获取服务器数据失败");
		}

}
