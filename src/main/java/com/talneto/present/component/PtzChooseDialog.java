/*
 * Shows a dialog anchored to the bottom of the screen with one cyclic wheel of numbers from 1 to
 * max for picking an item. The wheel's change listener stores each new index in selectedItem,
 * confirm passes that value to the PtzListener, and either button dismisses the dialog.
 */
package com.talneto.present.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talneto.present.wheelview.NumericWheelAdapter;
import com.talneto.present.wheelview.OnWheelChangedListener;
import com.talneto.present.wheelview.Xr1108WheelView;
import com.ts.cctv.viewer.R;

/**
 * 对话框
 */
public class PtzChooseDialog extends Dialog implements View.OnClickListener {
	public LayoutInflater inflater;
	/**
	 * Holds the index from the latest change event, which is one less than the number shown since
	 * the wheel starts at 1.
	 */
	int selectedItem;
	public interface PtzListener {
		void onSelected(int item);
	}

	public Context context;
	public View contentView = null;

	private Xr1108WheelView wheel;
	private final PtzListener listener;

	/**
	 * currentItem is 1-based; with max 8 and currentItem 3 the wheel opens on the number 3 at
	 * index 2.
	 */
	public PtzChooseDialog(Context context, int theme, String title, int currentItem, PtzListener listener, int max) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.lay_xr1108_ptz_choose_layout, null);
		wheel = contentView.findViewById(R.id.xrid1108ptz);
		wheel.setxrf1108adapter(new NumericWheelAdapter(1, max));
		wheel.setxrf1108isCyclic(true);
		int xrs1108TextSize = (int) context.getResources().getDimension(R.dimen.xrsize1108wheel_text_size1);
		setHeaderText(title);
		Button sureButton = contentView.findViewById(R.id.btnxrid1108sure);
		Button cancelButton = contentView.findViewById(R.id.btnxrid1108cancel);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(Xr1108WheelView wheel, int oldValue, int newValue) {
				selectedItem = newValue;

			}
		});
		wheel.textSize = xrs1108TextSize;
		wheel.setxrf1108currentItem(currentItem - 1);
	}

	/**
	 * Takes the same 1-based number as the constructor and subtracts one for the wheel index.
	 */
	public void setCurrentItem(int item) {
		wheel.setxrf1108currentItem(item - 1);
	}

	public void notifySelection() {
		if (listener != null) {
			listener.onSelected(selectedItem);
		}
	}

	public void setHeaderText(String title) {
		TextView titleView = contentView.findViewById(R.id.xrid1108title);
		titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Only confirm reports; cancel, and an outside tap allowed by onCreate, close without
		// calling the listener.
		if (v.getId() == R.id.btnxrid1108sure) {
			notifySelection();
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (contentView != null) {
			this.setContentView(contentView);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			params.y = -1000;
			// Gravity BOTTOM pins the dialog to the bottom edge, and the edited attributes are
			// applied through onWindowAttributesChanged.
			params.gravity = Gravity.BOTTOM;
			onWindowAttributesChanged(params);
			this.setCanceledOnTouchOutside(true);
		}
	}

}
