package com.galbevo.sbasdpm.sbasoneportalcamera.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The Class MyHttpClient.
 */
public class MyHttpClient {
	
	/** The shared client. */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * Cancel.
	 *
	 * @param context the context
	 */
	public static void cancel(Context context){
		// Cancels requests tied to this context, interrupting ones already running.
		client.cancelRequests(context, true);
	}
	
	/**
	 * Sends a GET request.
	 *
	 * @param context the context
	 * @param url the url
	 * @param params the params
	 * @param responseHandler the response handler
	 */
	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The one static client serves every caller, so this 60000 ms (60 s) timeout applies to
		// all later requests, not just this one.
		setTimeout(60000);
		client.get(context, url, params, responseHandler);
		// params must be non-null, because it is also appended to the log line.
		Log.e("Url", url + "?" + params.toString());
	}

	/**
	 * Post.
	 *
	 * @param context the context
	 * @param url the url
	 * @param params the params
	 * @param responseHandler the response handler
	 */
	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		setTimeout(60000);
		client.post(context, url, params, responseHandler);
		Log.e("Url", url + "?" + params.toString());
	}
	
	/**
	 * Sets the timeout.
	 *
	 * @param connectionTimeout the new timeout
	 */
	public static void setTimeout(int connectionTimeout) {
		client.setTimeout(connectionTimeout);
	}
}
