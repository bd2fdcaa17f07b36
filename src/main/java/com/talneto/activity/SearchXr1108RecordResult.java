/*
 * onCreate sets the layout and then initViews, which binds the list, wires the back and search
 * buttons and keeps the results list in videoFiles. A tap stores the file in
 * DeviceNodes.selectedFile and starts the player with the device name, DeviceNodes.lastDeviceId
 * and the file's start and end times built by toDateTime. downloadFile stands apart from that
 * flow: it pulls a file frame by frame on its own thread.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.event.ui.SearchRecordFragment;
import core.player.sdk.FileDownloader;

import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;
import com.Player.Source.TVideoFile;
import com.talneto.adapter.RecordListAdapter;
import com.talneto.utils.DeviceNodes;
import com.ts.cctv.viewer.R;

import java.util.List;

/**
 * Shows the results held in SearchRecordFragment.searchResults. Tapping one plays it in RemoteXr1108Play.
 */
public class SearchXr1108RecordResult extends AppCompatActivity
{
    private ListView listView;
    private RecordListAdapter adapter;
    private TextView titleView;
    private Button backButton;
    private ImageButton searchButton;
    /**
     * Same list object the adapter shows, so a clicked position maps to the row the user saw.
     */
    private List<TVideoFile> videoFiles;
    /**
     * Static. It is set from the "deviceName" extra on every initViews and passed on to RemoteXr1108Play.
     */
    public static String deviceName;

    public void initViews()
    {
        titleView = (TextView) findViewById(R.id.tvxrid1108Title);
        backButton = (Button) findViewById(R.id.btnxrid1108Back);
        backButton.setOnClickListener(new RecordButtonListener());
        searchButton = (ImageButton) findViewById(R.id.btnxrid1108Search);
        searchButton.setOnClickListener(new RecordButtonListener());

        listView = (ListView) findViewById(R.id.lvxrid1108Result);
        // The adapter and videoFiles both use SearchRecordFragment.searchResults directly.
        adapter = new RecordListAdapter(this, SearchRecordFragment.searchResults);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecordItemClickListener());

      deviceName = getIntent().getStringExtra("deviceName");
        // An empty or missing name leaves the layout's default title in place.
        if (!TextUtils.isEmpty(deviceName)) {
            titleView.setText(deviceName);
        }

        videoFiles = SearchRecordFragment.searchResults;

    }

    /**
     * Opens a FileDownloader for DeviceNodes.lastDeviceId on a new thread, so the blocking loop
     * below never runs on the UI thread.
     */
    public void downloadFile(final TVideoFile videoFile)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                FileDownloader downloader = new FileDownloader(DeviceNodes.lastDeviceId);
                // Requests the file by its name and size, with 0 and two new TDateTime values as
                // the remaining arguments.
                int handle = downloader.startDownload(videoFile.FileName, videoFile.nFileSize, 0, new TDateTime(), new TDateTime());
                // A handle of 0 takes the failure branch, which reads the device client's last
                // error into a message string.
                if (0 == handle)
                {
                    String c = "StartDownFile Failed:" +
                            ((Xr1108Application) getApplicationContext()).getDeviceClient().getLastError();
                }
                else
                {
                    // Loops until downloadedCount reaches totalCount; frames that come back null
                    // or without data are skipped and the loop keeps pulling.
                    while (downloader.downloadedCount < downloader.totalCount)
                    {
                        TDownFrame frameInfo = downloader.nextFrame();
                        if (null != frameInfo && null != frameInfo.iData)
                        {
                            String c = "GetDownFileData size:" + frameInfo.iData.length;
                        }
                    }
                }
                // Runs on both the failure and the success branch, so the downloader is closed
                // either way.
                downloader.close();
                super.run();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lsearch_record_result);
        initViews();
    }

    public class RecordButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnxrid1108Search:
                    // Opens Android's search UI through the activity's onSearchRequested.
                    onSearchRequested();
                    break;

                case R.id.btnxrid1108Back:
                    SearchXr1108RecordResult.this.finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Copies the six values into a new TDateTime as given, with no range checks.
     */
    static TDateTime toDateTime(int year, int month, int day, int hour, int minute, int second) {
        TDateTime time = new TDateTime();
        time.iYear = year;
        time.iMonth = month;
        time.iDay = day;
        time.iHour = hour;
        time.iMinute = minute;
        time.iSecond = second;
        return time;
    }

    class RecordItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The chosen file's device and time span are played.
            DeviceNodes.selectedFile = videoFiles.get(position);
            Intent intent = new Intent(SearchXr1108RecordResult.this, RemoteXr1108Play.class);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("currentId", DeviceNodes.lastDeviceId);
            // The start time comes from the file's s-prefixed fields and the end time from its
            // e-prefixed fields.
            intent.putExtra("startTime", toDateTime(DeviceNodes.selectedFile.syear, DeviceNodes.selectedFile.smonth, DeviceNodes.selectedFile.sday,
                    DeviceNodes.selectedFile.shour, DeviceNodes.selectedFile.sminute, DeviceNodes.selectedFile.ssecond));
            intent.putExtra("endTime", toDateTime(DeviceNodes.selectedFile.eyear, DeviceNodes.selectedFile.emonth, DeviceNodes.selectedFile.eday,
                    DeviceNodes.selectedFile.ehour, DeviceNodes.selectedFile.eminute, DeviceNodes.selectedFile.esecond));
            startActivity(intent);
        }
    }

}
