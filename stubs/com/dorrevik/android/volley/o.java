// Stand-in for the pay SDK's obfuscated copy of Volley's Response (its listeners), under the names
// the SDK's code uses; the requests go to the served Volley jar (toolbox.v).
package com.dorrevik.android.volley;

public final class o {
	/** Response.Listener. */
	public interface b {
		void onResponse(Object response);
	}

	/** Response.ErrorListener. */
	public interface a_2 {
		void a(t error);
	}
}
