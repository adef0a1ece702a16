/*
 * Mutable static address the main activity loads; tests point it elsewhere.
 */
package com.torrito.wsapp.activity.context;

public class UrlContext
{

	public static String BASE_URL = "http://127.0.0.1:8080";
}
