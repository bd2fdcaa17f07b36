/*
 * Builds an AlertDialog with a title and a list of option strings inside a DialogFragment. It
 * reports back through two optional listeners: the chosen position when a row is tapped, and a
 * cancel when the dialog is dismissed by back or an outside tap.
 */
package com.talneto.present;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A titled list of options; picking one reports its position, backing out reports a cancel.
 */
public class OptionListDialog extends DialogFragment {
    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final String title;
    private final String[] options;
    private OnOptionSelectedListener selectedListener;
    private OnCancelListener cancelListener;

    /**
     * The title and options are kept in fields and read when onCreateDialog builds the dialog.
     */
    public OptionListDialog(String title, String[] options) {
        this.title = title;
        this.options = options;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A list set with setItems closes the dialog after a tap, and that close is not a cancel,
        // so onCancel does not follow a pick.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedListener != null) {
                    selectedListener.onOptionSelected(which);
                }
            }
        }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back or an outside tap, not after an item is chosen; with no listener set it
        // does nothing more.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
