// Stand-in for the pay SDK's obfuscated copy of Volley's StringRequest: a GET through the served
// Volley jar that hands the reply and errors to the copy's listeners.
package com.dorrevik.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.android.volley.o;
import com.dorrevik.android.volley.t;

public class v extends StringRequest {
	public v(String url, final o.b listener, final o.a_2 errorListener, byte unused) {
		super(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.a(new t(error));
			}
		});
	}
}
