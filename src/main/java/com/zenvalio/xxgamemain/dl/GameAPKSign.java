package com.zenvalio.xxgamemain.dl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The APK signature check. apkSign is the app's signing certificate, read on Android at start;
 * gameSignTag is 1 when it is not the release certificate, and then cloud saves are refused. The
 * tree holds no release certificate, so no build passes.
 */
public class GameAPKSign {
	public static int gameSignTag;
	public static String apkSign;
	/** The release certificate: not in the tree. */
	private static final String releaseSign = null;

	public static void check(Context context) {
		// Reset on each call, so a failed read cannot keep an earlier value.
		apkSign = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures != null && signatures.length > 0) {
				// Only the first signer's certificate is compared.
				apkSign = signatures[0].toCharsString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A signature that cannot be read leaves apkSign null and the tag 1.
		gameSignTag = apkSign != null && apkSign.equals(releaseSign) ? 0 : 1;
	}
}
