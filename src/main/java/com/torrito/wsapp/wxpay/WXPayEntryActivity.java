/*
 * Receives WeChat's payment result and passes it on to a JavaScript function in the main
 * activity's selected web view. The result arrives as an intent, so onCreate and onNewIntent both
 * hand it to handleIntent, which calls onResp. The function name is static state set by
 * SendWxPayTask and defaults to "paysuccess".
 */
package com.torrito.wsapp.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrito.wsapp.R;
import com.torrito.wsapp.activity.MainTabActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent in step with the result being handled when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		if (req instanceof PayReq)
		{

		}
	}

	private static String callback = "paysuccess";

	/**
	 * Matches only plain or dotted identifiers such as "paysuccess" or "app.onPay", so the name
	 * adds no other script to the javascript: URL.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private static boolean isCallbackName(String name)
	{
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}

	public static void setCallback(String fn)
	{
		callback = fn;
	}

	public static String getCallback(String fn)
	{
		return callback;
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 微信支付结果
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			/**
			 * 调用页面中的回调函数
			 */
			if (resp.errCode == 0)
			{
				finish();
				// On success the function gets the single argument '1'. No call is made if the
				// main activity is gone or the name fails the pattern.
				if (MainTabActivity.getInstance() != null && isCallbackName(callback))
					MainTabActivity.getInstance().curSelectedWebView.loadUrl("javascript:" + callback + "('1');");

			}
			else
			{
				finish();
				// 转义错误信息，避免破坏脚本字符串
				String errStr = resp.errStr == null ? null
						: resp.errStr.replace("\\", "\\\\").replace("'", "\\'");
				// Backslashes are doubled before quotes are escaped, so it's becomes it\'s inside
				// the quoted argument. A null errStr is passed as the text null.
				if (MainTabActivity.getInstance() != null && isCallbackName(callback))
					MainTabActivity.getInstance().curSelectedWebView.loadUrl("javascript:" + callback + "('"
							+ resp.errCode + "', '" + errStr + "');");
			}
		}
	}
}
