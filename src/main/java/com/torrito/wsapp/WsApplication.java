/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance is
 * null before then, and keeps a WeChat API client and one PayReq returned by every getPayReq call.
 */
package com.torrito.wsapp;

import android.app.Application;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WsApplication extends Application
{

	private static WsApplication instance;

	public IWXAPI msgApi;

	private PayReq payReq = new PayReq();

	public static WsApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		msgApi = WXAPIFactory.createWXAPI(this, "");
	}

	public PayReq getPayReq()
	{
		return payReq;
	}
}
