/*
 * Shows a modal alert inside a DialogFragment, configured through the nested Builder, which writes
 * straight into the fragment's private fields before show() is called. onCreateDialog turns those
 * fields into a platform AlertDialog with a positive button and an optional negative button, and
 * both buttons report to the ButtonListener given to setListener. The Builder's values live only
 * in fields, so a fragment rebuilt from saved state has none of them and closes itself in
 * onCreate. The back key never cancels the dialog; outside touches cancel it only when cancelable
 * is true.
 */
package com.talneto.present.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.cctv.viewer.R;

import java.lang.reflect.Field;

public class AlertDialogFragment extends androidx.fragment.app.DialogFragment {

    private String title;
    private String message;
    private boolean cancelable;
    private int iconRes;
    private boolean keepOnRotate;
    final String logTag = "AlertDialogView";
    private ButtonListener listener;
    private boolean showNegativeButton;


    public AlertDialogFragment() {
    }

    /**
     * Finds the mShowing field declared on the dialog's superclass through reflection and writes
     * the given flag into it; any failure, such as the field not existing on that class, is
     * printed and swallowed.
     */
    private void setShowing(DialogInterface dialog, boolean showing) {
        Field showField;
        try {
            showField = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            showField.setAccessible(true);
            // 通过反射设置对话框的 mShowing 标志
            showField.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt instance lacks what the Builder set, so it closes.
        if (savedInstanceState != null) {
            // Turning off shows-dialog first keeps the fragment from creating and showing a dialog
            // on its way to being dismissed.
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The builder's setCancelable(false) is overridden further down by the cancelable field,
        // so that field alone decides cancel behavior.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title).setIcon(iconRes)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.version_xrs1108updata, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be unset; a click then only closes the dialog through
                        // the AlertDialog's own button handling.
                        if (listener != null) {
                            listener.onPositiveClick(dialog);
                        }
                    }
                });
        if (showNegativeButton) {
            builder.setNegativeButton(R.string.cancelxrs1108, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dismiss() runs before the listener is told, and the listener receives the same
                    // dialog interface.
                    dismiss();
                    if (listener != null) {
                        listener.onNegativeClick(dialog);
                    }
                }
            });
        }
        final AlertDialog alertDialog = builder.create();
        // Outside touch and cancel follow the same flag, so with cancelable false the dialog
        // closes only through its buttons.
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.setCancelable(cancelable);

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both down and up, so back never
                // cancels the dialog even when cancelable is true; other keys fall through to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 拦截返回键
                    return true;
                } else {
                    return false;
                }
            }
        });

        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager fm, String tag) {
        try {
            // A separate committed transaction first removes this instance from the manager, and
            // then super.show adds it again under the tag; an exception from either step, for
            // example committing after state is saved, is printed and the dialog may not appear.
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * onNegativeClick is called only when the negative button is enabled, and it runs after the
     * fragment is dismissed.
     */
    public interface ButtonListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    /**
     * Each Builder wraps the one fragment created with it, and build() returns that same instance,
     * so setters called after build() still change it and building twice yields the same object.
     */
    public static class Builder {
        private AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            fragment.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.cancelable = cancelable;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            fragment.iconRes = iconRes;
            return this;
        }

        public Builder setKeepOnRotate(boolean keepOnRotate) {
            fragment.keepOnRotate = keepOnRotate;
            return this;
        }

        public Builder setShowNegativeButton(boolean showNegativeButton) {
            fragment.showNegativeButton = showNegativeButton;
            return this;
        }

        public AlertDialogFragment build() {
            return fragment;
        }

    }

}
