/*
 * A dialog with two buttons whose clicks go to one DialogInterface listener, tagged 1 for the
 * cancel button and 0 for the continue button.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenvalio.xxgamemain.dl.R;

/**
 * Asks whether to leave the pay screen: the listener gets 1 for leave, 0 for go on paying.
 */
public class ConfirmDialog extends Dialog {
	/**
	 * Null until setOnButtonClickListener runs; it is read on each click, so it may also be set
	 * after the dialog is shown.
	 */
	private DialogInterface.OnClickListener listener;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dcn_payment_exit_dialog);
		findViewById(R.id.dcn_payment_cancel_button).setOnClickListener(new ButtonListener(1));
		findViewById(R.id.dcn_payment_continue_button).setOnClickListener(new ButtonListener(0));
	}

	public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	private class ButtonListener implements View.OnClickListener {
		private final int which;

		ButtonListener(int which) {
			this.which = which;
		}

		@Override
		public void onClick(View v) {
			// With a listener set, the dialog stays open unless the listener dismisses it; without
			// one, either button just closes it.
			if (listener != null) {
				listener.onClick(ConfirmDialog.this, which);
			} else {
				dismiss();
			}
		}
	}
}
