/*
 * Shows a note dialog that only its buttons can close, listing a umid line, a date line and one of
 * two note texts, with no title bar on a dimmed white rounded background. Callers set umid, date,
 * noteType, showCancel and listener before the dialog is first shown, because onCreate reads them
 * once to fill the views.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ts.cctv.viewer.R;

public class NoteDialog extends Dialog{
 Button confirmButton;
 /**
  * Read only in onCreate; when false the cancel button is GONE and takes no layout space.
  */
 private boolean showCancel;
 TextView umidText;
 TextView dateText;
 TextView noteText;
  public String umid;
  public String date;
  /**
   * 0 selects one note string and any other value selects the other.
   */
  private int noteType;

 ConfirmListener listener;
  public interface ConfirmListener{
	  public void onConfirm(View v);
  }
  Button cancelButton;
  public Button getCancelButton(){
	  return cancelButton;
  }
  public void setDate(String date){
	  this.date=date;
  }
  public void setShowCancel(boolean cancel){
	  this.showCancel=cancel;
  }
  public void setListener(ConfirmListener listener){
	  this.listener=listener;
  }
  public void setNoteType(int type){
	  this.noteType=type;
  }
  public void setUmid(String umid){
	  this.umid=umid;
  }
	public NoteDialog(Context context) {
		super(context);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The back key and outside touches cannot close it, so the buttons, which both dismiss,
		// are the only way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_xr1108_layout_my_text);
		getWindow().setDimAmount(0.3f);
		getWindow().setBackgroundDrawableResource(R.drawable.img_xrc1108_bg_white_rectangle_radius);
		confirmButton=findViewById(R.id.btxrid1108confirm);
		cancelButton=findViewById(R.id.btxrid1108cancel);
		// Cancel calls the same onConfirm callback as confirm; a listener tells them apart by the
		// View it receives.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onConfirm(v);
				}
				dismiss();
			}
		});
		if (showCancel) {
			cancelButton.setVisibility(View.VISIBLE);
		}else{
			cancelButton.setVisibility(View.GONE);
		}
		umidText=findViewById(R.id.tvxrid1108umid);
		dateText=findViewById(R.id.tvxrid1108date);
		noteText=findViewById(R.id.tvxrid1108note);
		umidText.setText(getContext().getResources().getString(R.string.umid2xrs1108, umid));
		dateText.setText(getContext().getResources().getString(R.string.date2xrs1108, date));
		noteText.setText(noteType==0?R.string.notexrs1108:R.string.note2xrs1108);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onConfirm(v);
				}
				dismiss();
			}
		});
		
	}
	
	public NoteDialog(Context context, int theme) {
		super(context, R.style.xrstl1108progress_dialog);
		
	}
	protected NoteDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

}
