/*
 * Takes the found device from the "node" extra into the static currentDevice and shows its name,
 * id, model, first address set, MAC and port in one formatted text. Each setting row opens the
 * parameter screen with that device, its list position and a type number.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.utils.Xr1108SearchDeviceInfo;
import com.ts.cctv.viewer.R;

/**
 * One device found by the LAN search: its details, and rows that change its IP settings, its name
 * or its password (ModifyXr1108SearchDeviceParameters, type 1, 2 or 3).
 */
public class ModifyXr1108SearchDevice extends AppCompatActivity implements View.OnClickListener {
    /** The device shown here; a change made in ModifyXr1108SearchDeviceParameters is put here. */
    public static Xr1108SearchDeviceInfo currentDevice;
    /**
     * The device's index in the search list, passed on unchanged to the parameter screen.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lmodify_search_device);
        currentDevice = (Xr1108SearchDeviceInfo) getIntent().getSerializableExtra("node");
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108ip).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108name).setOnClickListener(this);
        findViewById(R.id.layoutxrid1108pass).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so the text follows whatever currentDevice holds
        // after returning from the parameter screen.
        Xr1108SearchDeviceInfo device = currentDevice;
        ((TextView) findViewById(R.id.tvxrid1108info)).setText(getString(R.string.search_xrs1108device_info, device.xrf1108sDevName,
                device.xrf1108sDevId, device.xrf1108sDevModel, device.xrf1108sIpaddr_1, device.xrf1108sNetmask_1, device.xrf1108sGateway_1,
                device.xrf1108sAdapterMac_1, device.xrf1108iDevPort));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xrid1108back_btn) {
            finish();
            return;
        }
        Intent intent = new Intent(this, ModifyXr1108SearchDeviceParameters.class);
        intent.putExtra("node", currentDevice);
        intent.putExtra("position", position);
        // Type 1 for the IP row, 2 for the name row and 3 for any other click, which here is the
        // password row.
        intent.putExtra("type", v.getId() == R.id.layoutxrid1108ip ? 1 : v.getId() == R.id.layoutxrid1108name ? 2 : 3);
        startActivity(intent);
    }
}
