/*
 * Plain holder for four payment fields, named like the order reply's data keys.
 */
package com.torrito.wsapp.wxpay;

public class WxPayEntity
{

	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
