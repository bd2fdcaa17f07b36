/*
 * Builds an AlertDialog that back and outside touches cannot dismiss, so it closes only through
 * its buttons. The Builder creates the dialog at once and each setter writes straight into it.
 * create therefore returns that same instance, and setter calls made after create still change it.
 */
package com.talneto.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a confirm and a cancel button; the buttons' listeners close it themselves.
 */
public class ConfirmDialog extends AlertDialog {
    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Each Builder wraps exactly one dialog, so calling create twice returns the same object.
     */
    public static class Builder {
        private final ConfirmDialog dialog;

        public Builder(Context context) {
            dialog = new ConfirmDialog(context);
            dialog.setCancelable(false);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public ConfirmDialog create() {
            return dialog;
        }
    }
}
