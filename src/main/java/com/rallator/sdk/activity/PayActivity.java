/*
 * Places a union-pay order and opens the returned payment page in a full-screen WebView. onCreate
 * builds the order from the Intent's PaymentInfo and the saved token, signs the JSON body and
 * posts it through HttpTool, with this activity as the listener. A successful reply loads the
 * payment URL. Any failure reports code 11 to the pay listener and closes.
 */
package com.rallator.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallator.sdk.XDSdk;
import com.rallator.sdk.bean.PaymentInfo;
import com.rallator.sdk.bean.UnionPayBean;
import com.rallator.sdk.inter.HttpCallBackListener;
import com.rallator.sdk.params.UnionPayParams;
import com.rallator.sdk.tools.DesTool;
import com.rallator.sdk.tools.GsonUtils;
import com.rallator.sdk.tools.HttpTool;
import com.rallator.sdk.tools.LogUtils;
import com.rallator.sdk.tools.StaticVariable;

/**
 * 功能：联运支付，向服务器下单后在 WebView 中打开支付页面
 */
public class PayActivity extends Activity implements HttpCallBackListener {

	private WebView webView;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		// The caller must put a PaymentInfo under "payment_info"; it is read without a null check.
		PaymentInfo info = (PaymentInfo) getIntent().getSerializableExtra("payment_info");
		SharedPreferences sharedPreferences = getSharedPreferences("xdsdk_info", MODE_PRIVATE);
		UnionPayParams params = new UnionPayParams();
		params.setServer_id(info.getServerId());
		// A missing token is sent as an empty string.
		params.setToken(sharedPreferences.getString("token", ""));
		params.setMoney(String.valueOf(info.getAmount()));
		params.setRole_name(info.getGameRole());
		params.setExtra_info(info.getExtraInfo());
		params.setPay_type("unionpay");
		String body = GsonUtils.GsonString(params);
		// The sign covers the exact JSON text that is posted, so params must be complete before
		// GsonString runs.
		String sign = DesTool.getSign(this, body, sharedPreferences);
		// The sign is appended directly to the order endpoint.
		HttpTool.getInstance().postJson(StaticVariable.USER_PAYPOST + sign, body, this);
	}

	@Override
	public void onHttpStart(int requestCode) {
		dialog = ProgressDialog.show(this, "", "正在请求支付...");
	}

	@Override
	public void onHttpSuccess(int requestCode, String data) {
		// The dialog exists here because HttpTool posts onHttpStart to the main thread before
		// posting the result.
		dialog.dismiss();
		LogUtils.i(21, "联运支付下单>>>" + data);
		UnionPayBean bean = null;
		try {
			bean = GsonUtils.GsonToBean(data, UnionPayBean.class);
		} catch (RuntimeException e) {
			LogUtils.e(21, "联运支付数据解析错误>>>" + e.getMessage());
		}
		// Success needs a parsed bean, errno 1 and a data object. A parse error leaves bean null
		// and takes the failure path.
		if (bean != null && bean.errno == 1 && bean.data != null) {
			webView.loadUrl(bean.data.unionpay_url);
		} else {
			payFailed();
		}
	}

	@Override
	public void onHttpError(int requestCode, String msg) {
		dialog.dismiss();
		payFailed();
	}

	private void payFailed() {
		XDSdk.payListener.callback(11);
		finish();
	}
}
