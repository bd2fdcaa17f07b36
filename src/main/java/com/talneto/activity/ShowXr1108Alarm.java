/*
 * Shows one alarm popup from intent extras and then closes by itself or opens live view. onCreate
 * sets the static alarmShowing flag, stores the application before readAlarmIntent so
 * findAlarmNode can search its display nodes, and then initViews fills the texts, starts a
 * CountdownTimer and wires the buttons. The to-live button opens Xr1108Home with the found node
 * when WebSocketClient is connected, otherwise Xr1108Launch, both marked isAlarmCalling.
 * onNewIntent swaps in the new intent and rereads the fields and node, so that button acts on the
 * newest alarm.
 */
package com.talneto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.websocket.WebSocketClient;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.utils.CountdownTimer;
import com.ts.cctv.viewer.R;

import java.util.List;

public class ShowXr1108Alarm extends AppCompatActivity
{
    TextView devView, timeView, typeView, channelView, countView;
    Button toLiveButton, cancelButton;
    /**
     * Static, so other code can see whether the popup is up; set true in onCreate and set false
     * when the countdown finishes or the to-live button is pressed.
     */
    public static boolean alarmShowing;
    /**
     * Stays null when there is no cameraName extra; otherwise findAlarmNode always returns an
     * object, matched or new.
     */
    private Xr1108PlayNode alarmNode;
    String cameraName, alarmTime;
    int alarmType;
    int alarmChannel;
    private Activity activity;
    private Xr1108Application app;

    private void readAlarmIntent()
    {
        cameraName = getIntent().getStringExtra("cameraName");
        alarmTime = getIntent().getStringExtra("alarmTime");
        // A missing alarmType defaults to -1, which getAlarmTypeText sends to its final branch.
        alarmType = getIntent().getIntExtra("alarmType", -1);
        // A missing channel defaults to 0 and is used only when cameraName has no second token.
        alarmChannel = getIntent().getIntExtra("alarmChNo", 0);
        if (null != cameraName)
        {
            alarmNode = findAlarmNode(cameraName);
        }
    }

    /**
     * Takes the first display node whose node name equals nodeName and whose parent id is
     * non-null. If that node's name is null, the search still stops but the fresh Xr1108PlayNode
     * is returned; an empty list or no match also returns it.
     */
    private Xr1108PlayNode findAlarmNode(String nodeName)
    {
        List<Xr1108PlayNode> mainList = app.getDisplayNodes();
        Xr1108PlayNode playNode = new Xr1108PlayNode();
        if (mainList.size() > 0)
        {
            for (int i = 0; i < mainList.size(); i++)
            {
                if (mainList.get(i).node.sNodeName.equals(nodeName)
                        && (mainList.get(i).xrf1108getParentId() != null))
                {
                    if (mainList.get(i).xrf1108getName() != null)
                    {
                        playNode = mainList.get(i);
                    }
                    break;
                }
            }
        }
        return playNode;
    }

    private void initViews()
    {
        devView = (TextView) findViewById(R.id.tvxrid1108show_alarm_dev);
        timeView = (TextView) findViewById(R.id.tvxrid1108show_alarm_time);
        typeView = (TextView) findViewById(R.id.tvxrid1108show_alarm_type);
        channelView = (TextView) findViewById(R.id.tvxrid1108show_alarm_channel);
        countView = (TextView) findViewById(R.id.tvxrid1108alarm_count);
        cancelButton = (Button) findViewById(R.id.btnxrid1108cancel_live_alarm);
        toLiveButton = (Button) findViewById(R.id.btnxrid1108to_live_alarm);

        // For example, "Cam1 2" shows device "Cam1" and channel "2"; a missing cameraName shows
        // no device.
        String[] strings = (cameraName == null ? "" : cameraName).split(" ");
        devView.setText(strings[0]);
        timeView.setText(alarmTime);
        typeView.setText(getAlarmTypeText(this, alarmType));
        String channel;
        // A missing or empty second token falls back to the alarmChannel extra. For example,
        // "Cam1  3" splits into "Cam1", "", "3".
        channel = strings.length < 2 || TextUtils.isEmpty(strings[1]) ? "" + alarmChannel : strings[1];
        channelView.setText("Channel: " + channel);

        // When the countdown finishes it clears alarmShowing and closes the popup.
        CountdownTimer timer = new CountdownTimer(countView, "", 3, 1);
        timer.setFinishListener(new CountdownTimer.CountdownFinishListener()
        {
            @Override
            public void onFinish()
            {
                alarmShowing = false;
                ShowXr1108Alarm.this.finish();
            }
        });
        timer.start();

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowXr1108Alarm.this.finish();
            }
        });

        toLiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alarmShowing = false;
                WebSocketClient socketClient = WebSocketClient.getInstance();
                Intent intent = null;
                // When connected, an intent is built only if alarmNode holds a node; otherwise
                // intent stays null, nothing starts, but the popup still closes below.
                if (socketClient != null && socketClient.isConnected())
                {
                    if (null != alarmNode && alarmNode.node != null)
                    {
                        intent = new Intent(activity, Xr1108Home.class);
                        intent.putExtra("alarmNode", alarmNode);
                    }
                } else
                {
                    intent = new Intent(activity, Xr1108Launch.class);
                }
                if (intent != null)
                {
                    intent.putExtra("isAlarmCalling", true);
                    startActivity(intent);
                }
                ShowXr1108Alarm.this.finish();
            }
        });
    }

    /**
     * Maps an alarm code to a string resource; codes 1 to 5 and 10 to 15 each have their own text.
     * Any other code, including the -1 default, gets the last resource, so 7 shows the same text
     * as -1.
     */
    public static String getAlarmTypeText(Context context, int type)
    {
        if (type == 3)
        {
            return context.getString(R.string.alarminfo_xrs1108video_cover);
        } else if (type == 1)
        {
            return context.getString(R.string.alarminfo_xrs1108equipment);
        } else if (type == 4)
        {
            return context.getString(R.string.alarminfo_xrs1108video_lose);
        } else if (type == 5)
        {
            return context.getString(R.string.alarminfo_xrs1108probe);
        } else if (type == 10)
        {
            return context.getString(R.string.alarminfo_xrs1108cross_line);
        } else if (type == 11)
        {
            return context.getString(R.string.alarminfo_xrs1108area_intrusion);
        } else if (type == 12)
        {
            return context.getString(R.string.alarminfo_xrs1108area_in);
        } else if (type == 13)
        {
            return context.getString(R.string.alarminfo_xrs1108area_out);
        } else if (type == 14)
        {
            return context.getString(R.string.alarminfo_xrs1108object_forget);
        } else if (type == 15)
        {
            return context.getString(R.string.alarminfo_xrs1108object_pickup);
        } else if (type == 2)
        {
            return context.getString(R.string.alarminfo_xrs1108move);
        } else
        {
            return context.getString(R.string.alarminfo_xrs1108people);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lshow_alarm);
        activity = this;
        // Must be set before readAlarmIntent, because findAlarmNode reads the display nodes from
        // it.
        app = (Xr1108Application) getApplicationContext();
        alarmShowing = true;
        readAlarmIntent();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which readAlarmIntent reads.
        setIntent(intent);
        readAlarmIntent();
    }
}
