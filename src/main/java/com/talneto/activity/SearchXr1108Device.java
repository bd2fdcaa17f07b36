/*
 * Searches for devices through the application's CustomFunctionClient and lists what it finds.
 * onCreate binds an empty SearchDeviceAdapter to a hidden list and starts a SearchDeviceTask at
 * once; the menu button starts another. Each task shows a shared loading dialog in onPreExecute,
 * collects results into the static deviceList in doInBackground, then in onPostExecute dismisses
 * the dialog and either fills the adapter and shows the list or keeps it hidden and shows a toast.
 */
package com.talneto.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TSearchDev;
import com.talneto.adapter.SearchDeviceAdapter;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.Xr1108SearchDeviceInfo;
import com.ts.cctv.viewer.R;

import player.engine.client.CustomFunctionClient;

import java.util.ArrayList;
import java.util.List;

public class SearchXr1108Device extends AppCompatActivity {

    private ListView listView;
    private SearchDeviceAdapter adapter;
    /**
     * Replaced by a fresh list at the start of each search, so it holds only the latest run's
     * results.
     */
    public static ArrayList<Xr1108SearchDeviceInfo> deviceList;
    /**
     * Created by the first onPreExecute and reused by every later search.
     */
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.lay_xr1108_lsearch_devce);

        // Must be set before any task runs, since doInBackground reads the device client from it.
        app = (Xr1108Application) getApplication();

        listView = (ListView) findViewById(R.id.xrid1108lvLive);

        // Stays hidden until a search returns at least one device.
        listView.setVisibility(View.INVISIBLE);
        adapter = new SearchDeviceAdapter(this);
        listView.setAdapter(adapter);

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchXr1108Device.this.finish();
            }
        });

        findViewById(R.id.menuxrid1108btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SearchDeviceTask().execute();

            }
        });

        // A search starts as soon as the screen opens, without waiting for the menu button.
        new SearchDeviceTask().execute();

        super.onCreate(savedInstanceState);
    }

    public class SearchDeviceTask extends AsyncTask<Void, Void, List<Xr1108SearchDeviceInfo>> {

        @Override
        protected List<Xr1108SearchDeviceInfo> doInBackground(Void... params) {

            deviceList = new ArrayList<Xr1108SearchDeviceInfo>();
            CustomFunctionClient cfc = app.getDeviceClient();
            // searchDevices is passed 10 and returns how many results it found; each index from 0
            // to count-1 is then read back one by one. A count of 0 skips the loop and yields an
            // empty list.
            int count = cfc.searchDevices(10);
            for (int i = 0; i < count; i++) {
                TSearchDev devInfo = cfc.getSearchedDevice(i);
                // Builds one Xr1108SearchDeviceInfo from the fields of each searched device,
                // including its name, id, network settings, channel count, port and model.
                Xr1108SearchDeviceInfo info = new Xr1108SearchDeviceInfo(devInfo.dwVendorId, devInfo.sDevName, devInfo.sDevId, devInfo.sDevUserName, devInfo.bIfSetPwd, devInfo.bIfEnableDhcp, devInfo.sAdapterName_1, devInfo.sAdapterMac_1, devInfo.sIpaddr_1, devInfo.sNetmask_1, devInfo.sGateway_1, devInfo.usChNum,devInfo.iDevPort,devInfo.sDevModel);
                deviceList.add(info);
            }
            // Called once per task, after all results have been read.
            cfc.stopSearch();

            return deviceList;
        }

        @Override
        protected void onPostExecute(List<Xr1108SearchDeviceInfo> result) {

            // Dismissed before branching so the dialog closes whether or not anything was found.
            loadingDialog.dismiss();

            // For example, 3 devices make the list visible and fill the adapter; 0 devices keep it
            // hidden and show the no-data toast.
            if (result.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                adapter.setData(result);
            } else {
                listView.setVisibility(View.INVISIBLE);
                ToastUtil.showResource(SearchXr1108Device.this, R.string.nodataerroxrs1108);
            }

            super.onPostExecute(deviceList);
        }

        @Override
        protected void onPreExecute()
        {
            // Built with its message and non-cancel-on-outside-touch setting only once; later runs
            // just show it again.
            if (loadingDialog == null)
            {
                loadingDialog = new LoadingDialog(SearchXr1108Device.this);
                loadingDialog.setMessage(getResources().getString(R.string.searching_xrs1108device));
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            super.onPreExecute();
        }
    }

    @Override
    protected void onResume() {
        // The adapter is re-notified on every resume so rows redraw from its current data.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        super.onResume();
    }

    /**
     * Declared here but assigned in onCreate before the first search starts.
     */
    Xr1108Application app;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
