package com.wellatra.conference.signin.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.wellatra.conference.signin.R;

public class DialogUtils {

    /**
     * Shows how to sign in, with a button that closes the dialog.
     */
    public static Dialog showGuideDialog(Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.guide_title)
                .setMessage(R.string.guide_message)
                .setPositiveButton(R.string.guide_close, null)
                .create();
        // Shown before it is returned, so callers attach listeners to a dialog that is already
        // showing.
        dialog.show();
        return dialog;
    }
}
