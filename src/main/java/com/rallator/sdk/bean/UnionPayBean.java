/*
 * Pay response body: its data holds the order id, several payment URLs and ids, alipay sign and
 * content, and unionpay params kept as a plain Object.
 */
package com.rallator.sdk.bean;

/**
 * 
 * 功能：获取联运支付token返回实体类
 * 类名：UnionPayBean
 *
 */

public class UnionPayBean extends BaseBean {

	/**
	 * 
	 * 功能：data数据类
	 * 类型：PayData
	 *
	 */
	public class PayData {
		public String order_id;
		public String yeepay_url;
		public String zwx_prepay_url;
		public String zwx_prepay_id;
		public String wft_token_id;
		public String unionpay_url;
		public String alipay_sign;
		public String alipay_content;
		public Object unionpay_params;
	}

	public PayData data;
}
