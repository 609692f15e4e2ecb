/*
 * Base fragment that shows dialogs as child fragments, keeps at most one loading indicator, and
 * skips activity calls once detached. Dialogs are wrapped in DialogHolderFragment and added under
 * a tag, replacing any fragment already under that tag. showLoading returns early while
 * loadingFragment is set, and dismissLoading removes the holder and clears the field so loading
 * can be shown again. appContext stays null until onCreate has run.
 */
package com.dorrevik.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.dorrevik.dialog.LoadingProgressDialog;

public class BaseDialogFragment extends Fragment {
    /**
     * Holder of the loading dialog now added, or null; while it is non-null, showLoading does
     * nothing.
     */
    private DialogHolderFragment loadingFragment;
    /**
     * Lock shared by showLoading and dismissLoading around every read and write of
     * loadingFragment.
     */
    private Object loadingLock = new Object();
    protected Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void makeWindowTransparent() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha 0 makes the host activity's whole window fully transparent.
        params.alpha = 0.0f;
        window.setAttributes(params);
    }

    /**
     * Swaps any child fragment under key for a new holder of dialog in one transaction. commit()
     * is asynchronous, so the dialog is not yet showing when the holder is returned.
     */
    protected final DialogFragment showDialog(Dialog dialog, String key) {
        FragmentManager fmg = getChildFragmentManager();
        Fragment prev = fmg.findFragmentByTag(key);
        FragmentTransaction ft = fmg.beginTransaction();
        if (null != prev) {
            ft.remove(prev);
        }

        DialogHolderFragment dhf = new DialogHolderFragment();
        dhf.setDialog(dialog);
        ft.add(dhf, key);
        ft.commit();

        return dhf;
    }

    private DialogFragment addDialogFragment(Dialog dialog, String key) {
        FragmentManager fmg = getChildFragmentManager();
        Fragment prev = fmg.findFragmentByTag(key);
        FragmentTransaction ft = fmg.beginTransaction();
        if (null != prev) {
            ft.remove(prev);
        }

        DialogHolderFragment dhf = new DialogHolderFragment();
        dhf.setDialog(dialog);
        ft.add(dhf, key);
        ft.commit();
        return dhf;
    }

    protected final void showLoading(String text) {
        showLoading(text, true);
    }

    protected final void showLoading(String text, boolean cancelable) {
        if (null == getActivity() || null != loadingFragment) {
            // 防止多次显示
            return;
        }

        synchronized (loadingLock) {
            // Java monitors are reentrant, so dismissLoading can take loadingLock again inside
            // this block; having passed the check above, it normally finds nothing to remove.
            dismissLoading();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            String key = LoadingProgressDialog.class.getName();
            LoadingProgressDialog ldialog = new LoadingProgressDialog(getActivity());
            ldialog.setText(text);
            ldialog.setOnCancelListener(null);
            ldialog.setCancelable(cancelable);

            loadingFragment = new DialogHolderFragment();
            loadingFragment.setDialog(ldialog);
            // Cancelable is set on the holder as well, because a DialogFragment applies its own
            // cancelable flag to its dialog and would override the dialog's own setting.
            loadingFragment.setCancelable(cancelable);

            ft.add(loadingFragment, key);
            ft.commit();
        }
    }

    public final void dismissLoading() {
        if (null == getActivity()) {
            return;
        }

        synchronized (loadingLock) {
            try {
                if (null != loadingFragment) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(loadingFragment);
                    ft.commit();
                    // Clearing the field lets the next showLoading through; if the transaction
                    // throws, the error is printed and the field keeps its value.
                    loadingFragment = null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    public boolean onBackPressed() {
        return false;
    }

    protected final void finishActivity() {
        final Activity a = getActivity();
        if (null != a) {
            a.finish();
        }
    }

    private void setActivityResult(int resultCode, Intent data) {
        final Activity a = getActivity();
        if (null != a) {
            a.setResult(resultCode, data);
        }
    }

    private void broadcastIntent(Intent intent) {
        final Activity a = getActivity();
        if (null != a) {
            a.sendBroadcast(intent);
        }
    }

    public final Context getAppContext() {
        return appContext;
    }
}
