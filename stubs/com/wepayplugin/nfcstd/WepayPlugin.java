// Stand-in for the Wepay NFC pay plugin (not served): starts the stand-in pay screen for the
// fragment, which answers request code 500 with "result".
package com.wepayplugin.nfcstd;

import android.app.Fragment;
import android.content.Intent;

public class WepayPlugin {
	private static final WepayPlugin instance = new WepayPlugin();

	public static WepayPlugin getInstance() {
		return instance;
	}

	public void genWepayPayRequestJarFrag(Fragment fragment, String payInfo, boolean inJar) {
		Intent intent = new Intent(fragment.getActivity(), WepayPluginActivity.class);
		intent.putExtra("payInfo", payInfo);
		fragment.startActivityForResult(intent, 500);
	}
}
