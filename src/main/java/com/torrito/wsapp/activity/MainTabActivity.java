/*
 * Shows the shop page in a JavaScript-enabled WebView and exposes the activity to page scripts as
 * wsapp, whose wxpay starts a payment task; a static instance and a progress dialog are open to
 * other code.
 */
package com.torrito.wsapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.wxpay.SendWxPayTask;

public class MainTabActivity extends Activity
{

	private static MainTabActivity instance;

	public WebView curSelectedWebView;

	private ProgressDialog dialog;

	public static MainTabActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		dialog = new ProgressDialog(this);
		curSelectedWebView = new WebView(this);
		curSelectedWebView.getSettings().setJavaScriptEnabled(true);
		curSelectedWebView.addJavascriptInterface(this, "wsapp");
		setContentView(curSelectedWebView);
		// Loaded after the interface is added, which only takes effect on the next page load.
		curSelectedWebView.loadUrl(UrlContext.BASE_URL);
	}

	@JavascriptInterface
	public void wxpay(String orderid, String userid, String plattype, String callbackfn)
	{
		// Interface calls arrive off the UI thread, where AsyncTask must not be started.
		runOnUiThread(() -> new SendWxPayTask(orderid, userid, plattype, callbackfn).execute());
	}

	public void showCustomDialog()
	{
		dialog.show();
	}

	public void dismissCustomDialog()
	{
		dialog.dismiss();
	}
}
