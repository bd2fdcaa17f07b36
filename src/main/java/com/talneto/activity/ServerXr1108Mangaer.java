/*
 * Fills the server list screen once, when it opens. onCreate sets the layout and calls
 * requestServerList, which gives WebSocketClient a Handler; that handler later receives the reply
 * as msg.obj. Only a reply with code 200 and a non-null server array builds an ArrayAdapter for
 * the list view; every other outcome shows the same failure toast.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ServerListInfo;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.ToastUtil;
import com.ts.cctv.viewer.R;

/**
 * Requests the server list over WebSocketClient when created and lists each server (address:port),
 * or shows a toast on failure.
 */
public class ServerXr1108Mangaer extends AppCompatActivity
{
    private void requestServerList()
    {
        WebSocketClient socketClient = WebSocketClient.getInstance();
        // The Handler is created on the thread running onCreate, so handleMessage runs there and
        // can set the list adapter.
        socketClient.getServerList(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ResponseGetServerList response = (ResponseGetServerList) msg.obj;
                Header header;
                // A null response or header counts as failure.
                if (response == null || (header = response.header) == null)
                {
                    ToastUtil.show(ServerXr1108Mangaer.this, "获取服务器列表失败!");
                } else if (header.code == 200
                        && response.body.srvs != null)
                {
                    // A code 200 with null srvs falls through to the failure toast, as does any
                    // other code.
                    ServerListInfo[] serverListInfos = response.body.srvs;
                    // Each server becomes one row of its address, a colon and its port; port 8080
                    // ends the row with ":8080".
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(ServerXr1108Mangaer.this, android.R.layout.simple_list_item_1);
                    for (int i = 0; i < serverListInfos.length; i++)
                    {
                        adapter.add(serverListInfos[i].address + ":" + serverListInfos[i].port);
                    }
                    ((ListView) findViewById(R.id.xrid1108server_list)).setAdapter(adapter);
                } else
                {

                    ToastUtil.show(ServerXr1108Mangaer.this, "获取服务器列表失败!");
                }
                super.handleMessage(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lserver_manager);

        // The request is sent once per creation; the list is never refreshed afterwards.
        requestServerList();

    }
}
