/*
 * Wraps an already built Dialog in a DialogFragment so a fragment manager can add, tag and remove
 * it; setDialog must run before the framework asks for the dialog.
 */
package com.dorrevik.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.app.DialogFragment;

public final class DialogHolderFragment extends DialogFragment {
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener; // 默认为null

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            // A holder the framework recreates has no dialog to show, so it closes.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        // Null is returned only after showsDialog is turned off, so the framework does not try to
        // show it.
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Forwards a cancel to cancelListener only when one is set.
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }

    private void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
