/*
 * Lists the application's system event messages in a plain ListView, inflating the view once and
 * binding the adapter to application.getMessages() each time the view is created. There is no
 * refresh, click or delete handling.
 */
package app.event.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.SystemEventAdapter;
import com.talneto.data.Xr1108MessageInfo;
import com.talneto.present.component.LoadingDialog;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;

public class SystemEventFragment extends Fragment implements
		View.OnClickListener {
	ListView listView;
	private SystemEventAdapter adapter;
	private ArrayList<Xr1108MessageInfo> events;
	public Xr1108Application application;
	private View rootView;
	LoadingDialog dialog;

	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// The activity and application are stored before super.onCreate because loadEvents reads
		// application later.
		application = (Xr1108Application) activity.getApplication();
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The kept root view is reused, but the events are rebound on every call, so the list
		// shows the current messages.
		if (rootView == null) {
			initView(inflater, container);
		}

		loadEvents();

		// The reused view is detached from any earlier container before being returned, since
		// Android will not add a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(
				R.layout.lay_xr1108_fg_system_event, container, false);
		listView = (ListView) rootView.findViewById(R.id.xrid1108lvLive);


		adapter = new SystemEventAdapter(activity);
		listView.setAdapter(adapter);
	}

	/**
	 * The list is not copied, so the adapter gets the same reference the application holds.
	 */
	private void loadEvents() {
		events = application.getMessages();
		adapter.setData(events);
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}




}
