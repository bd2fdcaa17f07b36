/*
 * Lists the recordings held in RemoteXr1108Search.cachedFiles and opens RemoteXr1108Play for a
 * tapped one. onCreate binds the list to that shared static list through RecordListAdapter and
 * reads the "title" and "currentId" extras. onItemClick passes the chosen file through the static
 * selectedFile rather than the intent, and forwards the title and id as extras. The back button
 * only finishes the screen.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TVideoFile;
import com.talneto.adapter.RecordListAdapter;
import com.ts.cctv.viewer.R;

public class RemoteXr1108SearchList extends AppCompatActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    ListView listView;
    /**
     * Static, so it outlives this screen; onItemClick sets it from the tapped position just before
     * starting RemoteXr1108Play.
     */
    public static TVideoFile selectedFile;
    String title;
    RecordListAdapter adapter;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lremote_search_list);
        listView = (ListView) findViewById(R.id.xrid1108lvLive);
        listView.setOnItemClickListener(this);
        // The adapter shows the same list object that onItemClick indexes, so a row's position
        // picks the file drawn in that row.
        adapter = new RecordListAdapter(this, RemoteXr1108Search.cachedFiles);
        listView.setAdapter(adapter);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvxrid1108title);
        title = getIntent().getStringExtra("title");
        // Arrives as "currentId" and is forwarded to the player under the key "deviceId".
        deviceId = getIntent().getStringExtra("currentId");
        tvTitle.setText(title);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.xrid1108back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Without a "currentId" extra, taps on rows do nothing.
        if (null != deviceId)
        {
            selectedFile = RemoteXr1108Search.cachedFiles.get(position);
            Intent intent = new Intent(this, RemoteXr1108Play.class);
            intent.putExtra("title", title);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        }
    }
}
