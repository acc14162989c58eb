/*
 * Is the object the page calls as window.AndroidBox, dispatching each action string to InterTool
 * with its JSON payload. Unknown actions are ignored.
 */
package com.hd.h5.game;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.InterTool;
import com.hd.h5.game.tools.LogUtils;

public class WebJSAppInterface {
	
    public Activity context;
    public WebView webView;
    
    public WebJSAppInterface(Activity context, WebView webView) {  
        this.context = context;
        this.webView = webView;
    }
    
    /** 
     * 供JS调用原生方法 */  
    @JavascriptInterface
    public void H5GameMutually(String action, String json){
    	// action must be non-null, since equals is called on it.
    	if(action.equals("onload")) {	//页面加载回调
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "onload>>>>>>>");
    		InterTool.getInstance(this.context).doJsInit(webView);
    	}else if(action.equals("update")) {//更新
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "update>>>>>>>" + json);
    		InterTool.getInstance(this.context).doUpdate(json);
    	}else if(action.equals("qq")) {//qq
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "qq>>>>>>>" + json);
    		InterTool.getInstance(this.context).saveQQ(json);
    	}else if(action.equals("register")) {//注册
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "register>>>>>>>" + json);
    		// Registration first runs screenShot and then setRegister, both with the same JSON.
    		InterTool.getInstance(this.context).screenShot(json);
    		InterTool.getInstance(this.context).setRegister(json);
    	}else if(action.equals("pay")) {//支付
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "pay>>>>>>>" + json);
    		InterTool.getInstance(this.context).setPurchase(json);
    	}else if(action.equals("ysdk_login")) {//应用宝登录
    		// The payload is not used for this action.
    		InterTool.getInstance(this.context).doYYBLogin();
    	}else if(action.equals("ysdk_pay")) {//应用宝充值
    		LogUtils.i(Constants.LOG_LEVEL_TOP, "yybpay>>>>>>>" + json);
    		InterTool.getInstance(this.context).doYYBPay(json);
    	}
    }
}
