/*
 * Shows the sensor type names from a string array resource as a list and hands the one the user
 * taps back to the screen that started it. A tap sets RESULT_OK with a "Sensor" extra and
 * finishes; the back button finishes without setting a result.
 */
package com.talneto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.player.core.PlayerSettings;

import com.Player.Source.TAlarmMotionDetect;
import com.talneto.adapter.SensorTypeAdapter;
import com.ts.cctv.viewer.R;

public class MotionXr1108Detect extends AppCompatActivity {
    PlayerSettings playerSettings;
    TAlarmMotionDetect motionDetect;
    private ListView sensorList;
    String currentId;
    String deviceName;
    private String[] sensorTypes;
    private SensorTypeAdapter sensorAdapter;
    Xr1108Application app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lalarm_motiondetect);
        app = (Xr1108Application) getApplicationContext();
        currentId = getIntent().getStringExtra("currentId");
        deviceName = getIntent().getStringExtra("deviceName");
        sensorList = (ListView) findViewById(R.id.xrid1108list);
        // The adapter lists these names in array order, so a row position indexes this array.
        sensorTypes = getResources().getStringArray(R.array.xrs1108sensor_type);
        sensorAdapter = new SensorTypeAdapter(this, sensorTypes);
        sensorList.setAdapter(sensorAdapter);
        sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sensor types are numbered from 1
                setResult(Activity.RESULT_OK, new Intent().putExtra("Sensor", position + 1));
                // For example, tapping the third row returns Sensor = 3.
                finish();
            }
        });

        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // No result is set on this path, so the caller gets RESULT_CANCELED with no data.
              finish();
            }
        });
    }
}
