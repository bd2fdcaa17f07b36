/*
 * A modal progress dialog with an optional message line. The layout is inflated in the
 * constructor, so the message view exists before the dialog is shown. setMessage and setMessageRes
 * set its text and hide it when the text is empty, and onCreate puts the inflated view into the
 * dialog.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ts.cctv.viewer.R;

public class LoadingDialog extends Dialog {
	/**
	 * Inflated once in the constructor and attached in onCreate.
	 */
	public View contentView = null;
	public LayoutInflater inflater;
	public Context context;
	/**
	 * The text view inside contentView that setMessage and setMessageRes fill.
	 */
	TextView messageText;

	/**
	 * Content is inflated here so setMessage works before show(); it is attached in onCreate. Back
	 * and outside taps do not close it.
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.xrstl1108progress_Dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.lay_xr1108_layout_show_progress, null);
		messageText = contentView.findViewById(R.id.tvxrid1108message);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	public void setMessage(String message){
		// A null or empty message hides the text view. A null message still sets the text "null",
		// which stays hidden.
		updateMessageVisibility(message);
		messageText.setText(""+message);
	}
	public void setMessageRes(int messageRes){
		// The string resource is resolved with the context the dialog was built with.
		String msg=context.getString(messageRes);
		updateMessageVisibility(msg);
		try{messageText.setText(""+msg);}catch (Exception e) {
		}
	}
	public void updateMessageVisibility(String message){
		// TextUtils.isEmpty treats null and "" alike, so either one hides the line.
		if (TextUtils.isEmpty(message)) {
			messageText.setVisibility(View.GONE);
		}else{
			messageText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (contentView != null) {
			this.setContentView(contentView);
		}
	}
	

}
