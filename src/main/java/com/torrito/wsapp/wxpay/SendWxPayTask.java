/*
 * Asks the server to create a WeChat Pay order for the given user, order and platform type, then
 * opens WeChat's payment screen. The constructor takes the shared PayReq and IWXAPI from the
 * application singleton and stores the page's callback name in WXPayEntryActivity, which reports
 * the payment result to it. doInBackground posts the three parameters and fills type, msg and
 * wxpay from the JSON reply. onPostExecute then runs on the UI thread, hides the progress dialog
 * and sends the request only when type is "1".
 */
package com.torrito.wsapp.wxpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torrito.util.WebUtils;
import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.activity.context.UrlContext;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendWxPayTask extends MyAsyncTask<Void, Void, Void>
{

	String userid;
	String orderid;
	String plattype;
	WxPayEntity wxpay;

	PayReq req;
	IWXAPI msgApi;
	boolean isPayResult;
	String callbackfn;

	public SendWxPayTask(String orderid, String userid, String plattype, String callbackfn)
	{
		super();
		this.orderid = orderid;
		this.userid = userid;
		this.plattype = plattype;
		this.callbackfn = callbackfn;
		req = WsApplication.getInstance().getPayReq();
		msgApi = WsApplication.getInstance().msgApi;
		// This is a static field, so a later task replaces the callback name used for any result
		// that has not yet come back.
		WXPayEntryActivity.setCallback(callbackfn);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		MainTabActivity.getInstance().showCustomDialog();

	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// The dialog shown in onPreExecute is dismissed whatever the outcome, including when the
		// server call returned null.
		MainTabActivity.getInstance().dismissCustomDialog();
		// wxpay is only assigned when the reply's type was "1", so this check also keeps wxpay
		// from being read while null.
		if ("1".equals(type))
		{
			req.appId = "";
			req.partnerId = "";
			req.prepayId = wxpay.prepayId;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = wxpay.nonceStr;
			req.timeStamp = wxpay.timeStamp;

			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

			// 使用服务端返回的签名
			req.sign = wxpay.sign;

			msgApi.registerApp("");
			req.extData = callbackfn;
			// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
			msgApi.sendReq(req);

		}
	}

	private long genTimeStamp()
	{
		return System.currentTimeMillis() / 1000;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		String url = UrlContext.BASE_URL + "/app/wx/munifiedOrder.do";
		JSONObject obj = WebUtils.sendReqJson(url, new String[] { "userid", "orderid", "plattype" }, userid, orderid,
				plattype);
		if (obj != null)
		{
			type = obj.getString("type");
			msg = obj.getString("msg");
			isPayResult = "1".equals(type);
			if (isPayResult)
			{
				JSONObject data = obj.getJSONObject("data");
				// fastjson maps the fields of the "data" object onto WxPayEntity by name.
				wxpay = JSON.toJavaObject(data, WxPayEntity.class);
			}
		}
		return null;
	}
}
