// Stand-in for the pay SDK's obfuscated copy of Volley's VolleyError: wraps the served jar's error.
package com.dorrevik.android.volley;

public class t extends Exception {
	public t(Throwable cause) {
		super(cause);
	}
}
