/*
 * AsyncTask base adding two protected strings, type and msg, for subclasses.
 */
package com.torrito.wsapp.wxpay;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{

	protected String type, msg;
}
