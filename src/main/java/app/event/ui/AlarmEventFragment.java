/*
 * Shows the application's cached alarm messages in a pull-to-refresh list and lets the user mark
 * them read or delete them. Pulling down runs an AlarmCountLoader, whose callbacks rebind the
 * adapter from the application's cached message list. Tapping a row clears its new flag and saves
 * the whole list to AlarmList.xml. Long-pressing asks for confirmation, then calls
 * WebSocketClient. Its handler edits the cached list on a 200 reply and posts a result code to
 * resultHandler, which closes the progress dialog and shows a toast.
 */
package app.event.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.AlarmEventFragment.UnreadCountListener;
import com.talneto.adapter.AlarmAdapter;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108MessageInfo;
import com.talneto.present.component.LoadingDialog;
import com.talneto.present.component.Xr1108PullListView;
import com.talneto.utils.AlarmCountLoader;
import com.talneto.utils.AlarmListStore;
import com.ts.cctv.viewer.R;

import java.util.List;

public class AlarmEventFragment extends Fragment implements View.OnClickListener {
	Xr1108PullListView listView;
	AlarmAdapter adapter;
	List<Xr1108MessageInfo> alarms;
	public Xr1108Application application;
	private View rootView;
	LoadingDialog dialog;
	/**
	 * Result codes that the delete handlers send to resultHandler as msg.what.
	 */
	protected static final int MSG_DELETE_SUCCESS = 1;
	protected static final int MSG_DELETE_FAILED = 2;

	LoadingDialog progressDialog;

	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity and application are stored here because initView and the handlers rely
		// on them later.
		activity = getActivity();
		application = (Xr1108Application) activity.getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept across view recreations, so the list, adapter and
		// listeners survive.
		if (rootView == null) {
			initView(inflater, container);
		}
		// A kept view may still be attached to its previous container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}



	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(
				R.layout.lay_xr1108_fg_alarm_event, container, false);
		listView = (Xr1108PullListView) rootView
				.findViewById(R.id.xrid1108lvLive);



		adapter = new AlarmAdapter(activity);
		listView.attachAdapter(adapter);
		listView.setOnRefreshListener(new Xr1108PullListView.PullListener() {
			@Override
			public void onRefresh() {
				// The first callback also ends the pull animation, while the second only rebinds
				// the list.
				AlarmCountLoader loader = new AlarmCountLoader(activity, new UnreadCountListener() {
					@Override
					public void onCountsChanged(int unreadMessages, int unreadAlarms) {
						listView.onRefreshComplete();
						refreshList();
					}
				}, new AlarmCountLoader.AlarmRefreshCallback() {
					@Override
					public void onRefresh() {
						refreshList();
					}
				});
				loader.load();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of cache indexes: position 1 maps to element 0 of
				// getCachedMessages().
				confirmDelete(application.getCachedMessages().get(position-1).getxrf1108alarmId());
				return true;
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				application.getCachedMessages().get(position-1).setxrf1108isNew(false);
				// The assignment also sets the static AlarmCountLoader.alarmListPath to the
				// data-dir file before the modified cache is written there.
				AlarmListStore.save(AlarmCountLoader.alarmListPath = activity.getApplicationInfo().dataDir + "//AlarmList.xml",
						application.getCachedMessages());
					adapter.setData(application.getCachedMessages());

            }
        });


	}

	/**
	 * An empty or null alarmId deletes every alarm on the server and clears the whole cache; any
	 * other id removes only the first cached entry with that id. The progress dialog is created
	 * once, reused, and shown before the request; resultHandler dismisses it.
	 */
	void deleteAlarms(String alarmId) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.show();

		WebSocketClient client = WebSocketClient.getInstance();

		if (TextUtils.isEmpty(alarmId)) {
			client.deleteAllAlarms(new Handler() {
				@Override
				public void handleMessage(Message msg) {

					ResponseCommon response = (ResponseCommon) msg.obj;
					// A missing response or header counts as a failure, the same as any code other
					// than 200.
					if (response != null && response.header != null) {
						if (response.header.code == 200) {
							application.getCachedMessages().clear();

							resultHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);

						} else {
							resultHandler.sendEmptyMessage(MSG_DELETE_FAILED);
						}
					} else {
						resultHandler.sendEmptyMessage(MSG_DELETE_FAILED);
					}

					super.handleMessage(msg);
				}

			});
		} else {
			client.deleteAlarm(alarmId,
					new Handler() {

						@Override
						public void handleMessage(Message msg) {

							ResponseCommon response = (ResponseCommon) msg.obj;
							if (response != null && response.header != null) {
								if (response.header.code == 200) {
									// Only the first match is removed, and the loop stops there,
									// so a duplicate id would leave later copies in the cache.
									for (int i = 0; i < application.getCachedMessages().size(); i++) {
										if (alarmId.equals(application.getCachedMessages().get(i).getxrf1108alarmId())) {
											application.getCachedMessages().remove(i);
											break;
										}
									}
									resultHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);
								} else {
									resultHandler.sendEmptyMessage(MSG_DELETE_FAILED);
								}
							} else {
								resultHandler.sendEmptyMessage(MSG_DELETE_FAILED);
							}
							super.handleMessage(msg);
						}

					});
		}
	}

	/**
	 * Does nothing until initView has created the adapter.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.setData(application.getCachedMessages());
		}
	}

	@Override
	public void onClick(View v) {

	}

	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// progressDialog always exists here, because deleteAlarms creates it before it sends
			// any request that posts to this handler.
			progressDialog.dismiss();
			
			switch (msg.what) {
			case MSG_DELETE_SUCCESS:

				refreshList();
				ToastUtil.show(activity, R.string.delete_xrs1108success);
				break;
			case MSG_DELETE_FAILED:
				
				ToastUtil.show(activity, R.string.xrs1108delete_failed);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * An empty or null alarmId picks the "delete all" title and text; otherwise the single-delete
	 * wording is used. Only the positive button starts deleteAlarms, and the negative button just
	 * closes the dialog.
	 */
	public void confirmDelete(final String alarmId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				AlertDialog.THEME_HOLO_LIGHT);
		if (TextUtils.isEmpty(alarmId)) {
			builder.setTitle(R.string.delete_xrs1108all);
			builder.setMessage(getString(R.string.delete_xrs1108all_tips));
		} else {
			builder.setTitle(R.string.xrs1108delete);
			builder.setMessage(getString(R.string.delete_xrs1108tips));
		}
		builder.setPositiveButton(R.string.xrs1108positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAlarms(alarmId);

					}
				});
		builder.setNegativeButton(R.string.xrs1108negative, null);
		builder.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
