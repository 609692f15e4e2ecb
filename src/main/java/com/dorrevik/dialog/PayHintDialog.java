package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zenvalio.xxgamemain.dl.R;

/**
 * Offers to sign Alipay's agreement (small payments without a password) before paying.
 */
public class PayHintDialog extends Dialog {
	/** The user's choice: sign the agreement or pay as usual, and whether to ask again. */
	public interface Callback {
		void onChoice(boolean openSign, boolean noHint);
	}

	private Callback callback;

	public PayHintDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dcn_payment_alidaikou_dialog);
		// Each button carries its choice: true signs the agreement, false pays as usual.
		findViewById(R.id.dcn_btnOpenSign).setOnClickListener(new ButtonListener(true));
		findViewById(R.id.dcn_btnContinuePay).setOnClickListener(new ButtonListener(false));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private class ButtonListener implements View.OnClickListener {
		private final boolean openSign;

		ButtonListener(boolean openSign) {
			this.openSign = openSign;
		}

		@Override
		public void onClick(View v) {
			// Dismissed first; the checkbox is still read after, as the content view remains.
			dismiss();
			if (callback != null) {
				// noHint is the checkbox state at the moment of the click, for either button.
				callback.onChoice(openSign, ((CheckBox) findViewById(R.id.dcn_cbNoHint)).isChecked());
			}
		}
	}
}
