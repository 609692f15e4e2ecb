package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenvalio.xxgamemain.dl.R;

/**
 * A spinner with a line of text, shown while the pay server answers.
 */
public class LoadingProgressDialog extends Dialog {
	public LoadingProgressDialog(Context context) {
		// The waiting style and the text view's id must exist in the app's R.
		super(context, R.style.dcn_dialog_waiting);
		setContentView(R.layout.dcn_loading_layout);
	}

	/** An empty text keeps the default "please wait". */
	public void setText(String text) {
		// The view exists from the constructor on, so this works before show.
		if (text != null && text.length() > 0) {
			((TextView) findViewById(R.id.dcn_loading_tv_txt)).setText(text);
		}
	}
}
