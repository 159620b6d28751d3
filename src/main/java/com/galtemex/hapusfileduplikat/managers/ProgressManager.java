/*
 * Keeps one shared progress dialog. showProgressDialog first dismisses any dialog still up, then
 * builds and shows a new one on the given context with the given message and cancelable flag.
 * hideProgressDialog dismisses the dialog if it is showing and drops the reference.
 */
package com.galtemex.hapusfileduplikat.managers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time: showing a new one dismisses the one before.
 */
public class ProgressManager {

    private static final ProgressManager instance = new ProgressManager();
    private ProgressDialog progressDialog;

    public static ProgressManager getInstance() {
        return instance;
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing and the old
        // dialog is no longer referenced.
        progressDialog = null;
    }
}
