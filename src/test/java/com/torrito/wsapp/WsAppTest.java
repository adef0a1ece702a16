/*
 * Robolectric tests of the payment flow against a local order server: wxpay is called through the
 * wsapp interface, results are fed to WXPayEntryActivity, and outcomes are read from the WebView's
 * last loaded URL. AsyncTask work runs inline; the main looper is idled by hand.
 */
package com.torrito.wsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.wxpay.WXPayEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class WsAppTest
{

	private HttpServer server;
	private WebView webView;

	@Before
	public void setUp() throws Exception
	{
		server = OrderServer.start(0);
		// Inline execution finishes background work inside execute; only result delivery waits for
		// the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Set before the activity starts, because onCreate loads BASE_URL.
		UrlContext.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
		webView = Robolectric.setupActivity(MainTabActivity.class).curSelectedWebView;
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private PayReq pay(String orderid, String callbackfn)
	{
		((MainTabActivity) shadowOf(webView).getJavascriptInterface("wsapp")).wxpay(orderid, "u1", "APP", callbackfn);
		// Already showing because the test runs on the UI thread, so runOnUiThread starts the task
		// at once.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return WsApplication.getInstance().getPayReq();
	}

	private String result(String callback, int errCode, String errStr)
	{
		WXPayEntryActivity.setCallback(callback);
		WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.errStr = errStr;
		activity.onResp(resp);
		assertTrue(activity.isFinishing());
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void startOpensShopPage()
	{
		assertEquals(UrlContext.BASE_URL, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void payFillsRequestFromServer()
	{
		for (String orderid : new String[] { "A100", "A200" })
		{
			String fn = "shop.paid" + orderid;
			PayReq req = pay(orderid, fn);
			assertEquals("wx" + OrderServer.md5(orderid), req.prepayId);
			// Recomputes the sign from the PayReq's own nonce and timestamp, since the nonce is
			// random per reply.
			assertEquals(OrderServer.md5("noncestr=" + req.nonceStr + "&package=Sign=WXPay&prepayid=" + req.prepayId
					+ "&timestamp=" + req.timeStamp), req.sign);
			assertEquals(fn, req.extData);
			assertEquals(fn, WXPayEntryActivity.getCallback(null));
		}
	}

	@Test
	public void refusalOrNoServerSendsNothing()
	{
		// Empty order id gets a type 0 reply, a stopped server no reply; either way prepayId stays
		// null.
		assertNull(pay("", "shop.paid").prepayId);
		server.stop(0);
		assertNull(pay("A100", "shop.paid").prepayId);
	}

	@Test
	public void successCallsPage()
	{
		assertEquals("javascript:shop.paid('1');", result("shop.paid", 0, null));
	}

	@Test
	public void failureIsEscapedAndBadNameDropped()
	{
		String failed = result("shop.paid", -2, "it's \\ off");
		// Quote becomes \' and backslash becomes \\ inside the single-quoted argument.
		assertEquals("javascript:shop.paid('-2', 'it\\'s \\\\ off');", failed);
		// A bad name like alert(1);x loads nothing, so the last URL is still the previous one.
		assertEquals(failed, result("alert(1);x", -2, "off"));
	}
}
