/*
 * Posts a URL-encoded form and parses the reply as a fastjson object; any exception gives null.
 */
package com.torrito.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class WebUtils
{

	/** Null when the server can't be reached or the reply isn't JSON. */
	public static JSONObject sendReqJson(String url, String[] names, String... values)
	{
		try
		{
			String form = "";
			for (int i = 0; i < names.length; i++)
				form += (i == 0 ? "" : "&") + names[i] + "=" + URLEncoder.encode(values[i], "UTF-8");
			URLConnection conn = new URL(url).openConnection();
			// Turns the request into a POST.
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes("UTF-8"));
			return JSON.parseObject(conn.getInputStream(), JSONObject.class);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
