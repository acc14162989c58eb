/*
 * Runs a two-step payment. doPay posts a signed order request under REQUEST_PAY. On errno 1 the
 * response handler stores the order id, then either opens PayActivity when can_switch is 1 or
 * calls YSDK recharge, unless the server reports the order already paid. When YSDK notifies
 * payState -1 or 0, postPayResultToSer posts the result under REQUEST_PAY_RESULT_CALLBACK to the
 * callback URL taken from the order response. orderId, paymentInfo and ysdkPayBackUrl carry state
 * between these steps, and every outcome reaches the game through XDSdk.payListener.
 */
package com.rallator.sdk.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.activity.PayActivity;
import com.rallator.sdk.bean.PaymentInfo;
import com.rallator.sdk.inter.HttpCallBackListener;
import com.rallator.sdk.tools.ApkInfo;
import com.rallator.sdk.tools.DesTool;
import com.rallator.sdk.tools.Helper;
import com.rallator.sdk.tools.HttpTool;
import com.rallator.sdk.tools.LogUtils;
import com.rallator.sdk.tools.StaticVariable;
import com.rallator.sdk.tools.MyJSONObject;
import com.rallator.sdk.tools.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class PayImpl implements HttpCallBackListener{
	
	public static PayImpl instance = null;
	public Activity context;
	public static SharedPreferences sharedPreferences;
	private ProgressDialog dialog;
	/**
	 * Request codes passed to HttpTool and handed back to the callbacks, where they select the
	 * progress text and the response handler.
	 */
	public static final int REQUEST_PAY = 1;  //pay支付请求
	public static final int REQUEST_PAY_RESULT_CALLBACK = 2; //pay支付结果回调
	/**
	 * Set by doPay and its response and read again by postPayResultToSer, so a result post always
	 * uses the most recent order.
	 */
	private String orderId;
	private PaymentInfo paymentInfo;
	public PayListener txPayListener;
	/**
	 * Read from the order response and used as the whole base URL of the result post.
	 */
	private String ysdkPayBackUrl;   //向sdk服务器返回支付结果的url
	PayImpl(Activity mContext){
		this.context = mContext;
		// The listener reads the outer context field each time it fires, so it sees the Activity
		// most recently passed to getInstance.
		setPayListener();
		sharedPreferences = context.getSharedPreferences("xdsdk_info",Activity.MODE_PRIVATE);
	 }
	//对外暴露的静态方法，
	public static PayImpl getInstance(Activity mContext){
		if (instance == null) {
			instance = new PayImpl(mContext);
		}
		instance.context = mContext;
		return instance;
	}
	//ysdk支付回调监听
	private void setPayListener() {
		txPayListener = new PayListener() {
            public void OnPayNotify(PayRet ret) {
                // With ret 0, payState -1 and 0 both post the result and 1 and 2 report 11; other
                // states do nothing. Any nonzero ret reports 11, and flag 3100 also shows the
                // token error dialog.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case -1:            //上报支付结果
                        	getInstance(context).postPayResultToSer();
                            break;
                        case 0:             //上报支付结果
                        	getInstance(context).postPayResultToSer();
                            break;
                        case 1:             //支付失败
                        	XDSdk.payListener.callback(11);
                            break;
                        case 2:             //支付失败
                        	XDSdk.payListener.callback(11);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 3100:    //token失效
                        	XDSdk.payListener.callback(11);
							Helper.showTokenErro2(context);
							break;
                        case 4001:
                        	XDSdk.payListener.callback(11);
                            break;
                        case 4002:
                        	XDSdk.payListener.callback(11);
                            break;
						default:
                        	XDSdk.payListener.callback(11);
							break;
                    }
                }
            }
		};
	}
	//支付请求
	public void doPay(PaymentInfo paymentInfo) {
		UserLoginRet ret = new UserLoginRet();
		// The login record supplies open_id, pay token, pf and pf_key for the order body.
		int platform = YSDKApi.getLoginRecord(ret);
		LogUtils.i(21, "platform="+platform+",open_id="
				+ret.open_id+",pf="+ret.pf+",pf_key="+ret.pf_key);
		this.paymentInfo = paymentInfo;
			try {
			MyJSONObject js = new MyJSONObject();
			js.put("token",sharedPreferences.getString("token",""));
			js.put("amount",this.paymentInfo.getAmount());
			js.put("channel_ad_id",sharedPreferences.getInt("channel_ad_id",Tool.getConfigId(context, "channelAdId")));
			js.put("random_id",sharedPreferences.getString("random_id",ApkInfo.getRandomId(context,sharedPreferences)));
			js.put("imei",sharedPreferences.getString("imei", ApkInfo.getImei(context)));
			js.put("mac",sharedPreferences.getString("mac", ApkInfo.getMac(context)));
			js.put("game_version", ApkInfo.getGameVersion(context));
			js.put("exinfo", this.paymentInfo.getExtraInfo());
			js.put("server_id", String.valueOf(this.paymentInfo.getServerId()));
			js.put("role_name", this.paymentInfo.getGameRole());
			js.put("ysdk_uid", ret.open_id);
			js.put("ysdk_zone_id", "1");
			js.put("ysdk_open_key", ret.getPayToken());
			js.put("ysdk_debug", false);
			js.put("ysdk_account_type", Helper.getLoginType());
			js.put("ysdk_pf",ret.pf);
			js.put("ysdk_pfkey",ret.pf_key);
			// Signed over the exact body text and appended directly to PAY_URL.
			String sign = DesTool.getSign(context, js.toString(), sharedPreferences);
			HttpTool.getInstance().postJson(REQUEST_PAY, StaticVariable.PAY_URL+sign, js.toString(), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	//支付请求后成功返回的数据
	private void getPayDataSuccess(String data) {
		LogUtils.i(21, "ysdk支付请求>>>"+data);
		dialog.dismiss();
		try {
			JSONObject bj = new JSONObject(data);
			// errno 1 saves order_id and chooses the payment path. errno 2 reports 11 and shows
			// the token error dialog. Any other errno reports 11, and shows the dialog only when
			// msg is the string "1018". A parse failure, including a missing field inside
			// doYsdkPay, also reports 11.
			if (bj.getInt("errno")==1) {
				JSONObject dj = bj.getJSONObject("data");
				this.orderId = dj.getString("order_id");
				// When can_switch equals 1, PayActivity handles the payment and receives the
				// PaymentInfo as a serializable extra; any other value uses YSDK.
				if (dj.getInt("can_switch") == 1) {
					//切换为银联支付
					doUnionPay();
				} else {
					doYsdkPay(dj, dj.getString("order_id"));
				}
			} else if(bj.getInt("errno")==2){
				XDSdk.payListener.callback(11);
				Helper.showTokenErro2(context);
			}else {
				XDSdk.payListener.callback(11);
				if (bj.getString("msg").equals("1018")) {
					Helper.showTokenErro2(context);
				}
			}	
		} catch (JSONException e) {
			XDSdk.payListener.callback(11);
		}
	}
	//银联国内支付
	private void doUnionPay() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("payment_info", paymentInfo);
		intent.putExtras(bundle);
		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);
	}
	//ysdk支付
	private void doYsdkPay(JSONObject dj,String orderId) throws JSONException {
		boolean isSuccess = dj.getBoolean("is_pay_success");
		
		// When the server already marks the order paid, only the success notice is shown: no
		// recharge runs and no result is posted.
		if (isSuccess) {
			Helper.showPaySuccess(context, this.paymentInfo.getAmount());
		} else {
			// Stored before recharge so that postPayResultToSer, triggered from OnPayNotify, has a
			// URL to post to.
			this.ysdkPayBackUrl = dj.getString("callback_url");
			// Zone "1" matches ysdk_zone_id in the request bodies. The order id travels with the
			// recharge, and the outcome arrives in txPayListener.
			YSDKApi.recharge(
					"1",
					String.valueOf(this.paymentInfo.getCount()),
					false,
					null,
					orderId,
					txPayListener);
		}
	}
	//sdk支付结果上报
	public void postPayResultToSer() {
		UserLoginRet ret = new UserLoginRet();
		int platform = YSDKApi.getLoginRecord(ret);
		LogUtils.i(21, "platform="+platform+",open_id="
				+ret.open_id+",pf="+ret.pf+",pf_key="+ret.pf_key);			
		try {
			MyJSONObject js = new MyJSONObject();
			js.put("token",sharedPreferences.getString("token",""));
			// Reuses orderId and paymentInfo from the preceding doPay; both must be set before
			// this runs.
			js.put("order_id",this.orderId);
			js.put("channel_ad_id",sharedPreferences.getInt("channel_ad_id",Tool.getConfigId(context, "channelAdId")));
			js.put("amount",this.paymentInfo.getAmount());
			js.put("random_id",sharedPreferences.getString("random_id",ApkInfo.getRandomId(context,sharedPreferences)));
			js.put("imei",sharedPreferences.getString("imei", ApkInfo.getImei(context)));
			js.put("mac",sharedPreferences.getString("mac", ApkInfo.getMac(context)));
			js.put("server_id", String.valueOf(this.paymentInfo.getServerId()));
			js.put("ysdk_uid", ret.open_id);
			js.put("ysdk_zone_id", "1");
			js.put("ysdk_open_key", ret.getPayToken());
			js.put("ysdk_debug", false);
			js.put("ysdk_account_type", Helper.getLoginType());
			js.put("ysdk_pf",ret.pf);
			js.put("ysdk_pfkey",ret.pf_key);
			String sign = DesTool.getSign(context, js.toString(), sharedPreferences);
			HttpTool.getInstance().postJson(
					REQUEST_PAY_RESULT_CALLBACK,
					this.ysdkPayBackUrl+"?sign="+sign,
					js.toString(),
					this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//sdk支付结果上报成功返回的数据
	private void getPostPayResultDataSuccess(String data) {
		dialog.dismiss();
		try {
			JSONObject bj = new JSONObject(data);
			// Every outcome, including an unreadable reply, reports 10, so what the game receives
			// does not depend on this response body.
			if (bj.getInt("errno")==1) {
				XDSdk.payListener.callback(10);
			} else {
				XDSdk.payListener.callback(10);
			}
		} catch (JSONException e) {
			XDSdk.payListener.callback(10);
		}
	}
	//http请求相关，包括开始，成功,失败
		@Override
		public void onHttpStart(int requestCode) {
			// Other request codes leave dialog unchanged.
			if (requestCode == REQUEST_PAY) {    //pay请求
				dialog = ProgressDialog.show(context, "","正在请求支付...");
			} else if (requestCode == REQUEST_PAY_RESULT_CALLBACK) { //支付结果回调
				dialog = ProgressDialog.show(context, "","正在同步订单结果...");
			}
		}

		@Override
		public void onHttpSuccess(int requestCode, String data) {
			if (requestCode == REQUEST_PAY) {    //pay请求
				getPayDataSuccess(data);
			} else if (requestCode == REQUEST_PAY_RESULT_CALLBACK) {  //支付结果回调
				getPostPayResultDataSuccess(data);
			}
		}
		@Override
		public void onHttpError(int requestCode, String msg) {
			// A failed order request reports 11, while a failed result post reports 10, the same
			// code that post's success path gives.
			if (requestCode == REQUEST_PAY) {    //pay请求
				dialog.dismiss();
				XDSdk.payListener.callback(11);
			} else if (requestCode == REQUEST_PAY_RESULT_CALLBACK) { //支付结果回调
				dialog.dismiss();
				XDSdk.payListener.callback(10);
			}
		}

}
