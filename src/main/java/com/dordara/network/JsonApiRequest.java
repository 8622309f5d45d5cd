/*
 * A raw Volley Request that posts a fixed form-parameter map and delivers the response body as a
 * JSONObject. parseNetworkResponse runs on a Volley worker thread, decodes the body with the
 * charset from the response headers and attaches the cache headers. deliverResponse then passes
 * the parsed object to the listener, and onFinish drops the listener once the request completes.
 */
package com.dordara.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsonApiRequest extends Request {

	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((JSONObject)response);
	}

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method
	 *            the request method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 */
	JsonApiRequest(int method, String url, Map<String, String> params,
				   Response.Listener<JSONObject> listener,
				   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	// signed form parameters of this request
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A bad charset and malformed JSON both become a ParseError, which Volley passes to
			// the error listener instead of the success listener.
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	protected void notifyListener(JSONObject response) {
		listener.onResponse(response);
	}  
  
	// releases the listener
	@Override
	protected void onFinish() {
		super.onFinish();
		// Clearing the field means the finished request no longer holds a reference to the
		// caller's listener.
		listener = null;
	}
}
