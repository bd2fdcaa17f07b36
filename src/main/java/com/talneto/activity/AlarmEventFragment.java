package com.talneto.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.AlarmCountLoader;
import com.ts.cctv.viewer.R;

/**
 * Shows the alarm list and the system event list as child fragments, switched by two check boxes
 * used as tabs, each with an unread badge.
 */
public class AlarmEventFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	public static final int REQ_ALARM = 0x02;
	public static final int REQ_SYSTEM = 0x03;
	
	private View rootView;
	app.event.ui.AlarmEventFragment alarmFragment;
	app.event.ui.SystemEventFragment systemFragment;
	
	private Fragment currentFragment;
	
	private DrawerLayout drawerLayout;
	
	private FragmentActivity activity;
	
	Xr1108Application app;
	
	TextView titleView,alarmCountView,systemCountView;
	CheckBox alarmCheckBox,systemCheckBox;
	
	boolean isLoading;
	
	private ProgressDialog progressDialog;
	
	public interface UnreadCountListener {
		void onCountsChanged(int systemCount, int alarmCount);
	}
	/**
	 * 加载提示框
	 */
	public Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			// Every message dismisses the dialog, whatever its what value.
			progressDialog.dismiss();
		};
	};
	
	Xr1108PlayNode playNode;
	
	private void initViews(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.lay_xr1108_lalert_event, container, false);
		rootView.findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
		
		// setDrawerLayout must be called before the view is built, or the menu button stays
		// hidden.
		if (drawerLayout != null)
			rootView.findViewById(R.id.xrid1108menu_btn).setOnClickListener(this);
		else {
			rootView.findViewById(R.id.xrid1108menu_btn).setVisibility(View.GONE);
		}
		
		titleView = rootView.findViewById(R.id.titlexrid1108name);
		alarmCountView = rootView.findViewById(R.id.tvxrid1108alarm);
		systemCountView = rootView.findViewById(R.id.tvxrid1108system);
		alarmCheckBox = rootView.findViewById(R.id.rbxrid1108alarm);
		systemCheckBox = rootView.findViewById(R.id.rbxrid1108system);
		alarmCheckBox.setOnCheckedChangeListener(this);
		systemCheckBox.setOnCheckedChangeListener(this);
		
		alarmFragment = new app.event.ui.AlarmEventFragment();
		systemFragment = new app.event.ui.SystemEventFragment();
		showFragment(alarmFragment);
	}

	public void showFragment(Fragment fragment) {
		currentFragment = fragment;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.fragmentxrid1108content, fragment);
		transaction.commit();
	}

	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuxrid1108btn1:
			// Delete applies only to the alarm tab. The button is hidden while the system tab is
			// shown.
			if(currentFragment.equals(alarmFragment)){
				alarmFragment.confirmDelete("");
			} 
			break;
		case R.id.xrid1108menu_btn:
			if (drawerLayout != null) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is captured here, before any view is built.
		activity = getActivity();
		app = (Xr1108Application)activity.getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is built once and reused. A view can have only one parent, so it is detached
		// from the old one before being returned again.
		if (rootView == null) {
			initViews(inflater, container);
			
			AlarmCountLoader unreadCountLoader = new AlarmCountLoader(activity, new UnreadCountListener(){

				@Override
				public void onCountsChanged(int systemCount, int alarmCount) {
					// A zero count hides the badge instead of showing 0.
					if(systemCount == 0){
						systemCountView.setVisibility(View.GONE);
					}
					else{
						systemCountView.setVisibility(View.VISIBLE);
						systemCountView.setText(String.valueOf(systemCount));
					}
					
					if(alarmCount == 0){
						alarmCountView.setVisibility(View.GONE);
					}
					else{
						alarmCountView.setVisibility(View.VISIBLE);
						alarmCountView.setText(String.valueOf(alarmCount));
					}
					
					alarmFragment.refreshList();
				}
				
			}, new AlarmCountLoader.AlarmRefreshCallback(){

				@Override
				public void onRefresh() {
					alarmFragment.refreshList();
				}});
			
			unreadCountLoader.load();
		}
		// Runs on every view creation, and again when counts arrive or the loader asks for a
		// refresh.
		alarmFragment.refreshList();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.rbxrid1108alarm:
			if(isChecked || currentFragment.equals(alarmFragment)){
				titleView.setText(getString(R.string.event_xrs1108alarm));
				if(currentFragment.equals(alarmFragment)){
					alarmCheckBox.setChecked(true);
				}else{
					// Opening a tab clears its badge and resets its text to 0.
					alarmCountView.setVisibility(View.GONE);
					rootView.findViewById(R.id.menuxrid1108btn1).setVisibility(View.VISIBLE);
					alarmCountView.setText(String.valueOf(0));
					showFragment(alarmFragment);
					// Unchecking the other box fires this listener with isChecked false, which
					// does nothing. This keeps the two boxes exclusive like radio buttons.
					systemCheckBox.setChecked(false);
				}
			}
			break;
		case R.id.rbxrid1108system:
			if(isChecked || currentFragment.equals(systemFragment)){
				titleView.setText(getString(R.string.event_xrs1108system));
				if(currentFragment.equals(systemFragment)){
					systemCheckBox.setChecked(true);
				}else{
					rootView.findViewById(R.id.menuxrid1108btn1).setVisibility(View.GONE);
					systemCountView.setVisibility(View.GONE);
					systemCountView.setText(String.valueOf(0));
					showFragment(systemFragment);
					alarmCheckBox.setChecked(false);
				}
			}
			break;
		}
	}
}
