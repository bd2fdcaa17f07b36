/*
 * Lets the user change one setting of a found device, chosen by the "type" extra: 1 (also the
 * default) edits address, netmask, gateway and DHCP, 2 edits the device name, and any other value
 * changes the password. onCreate reads the "node" device record and its list "position", fills the
 * form, and the save button starts a task that reports back through resultHandler. A message with
 * what 10 means success: for types 1 and 2 the entered values are written into the record, which
 * is published as ModifyXr1108SearchDevice.currentDevice and put back into
 * SearchXr1108Device.deviceList, and the screen closes. The loading dialog is dismissed whatever
 * the message.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.Xr1108SearchDeviceInfo;
import com.talneto.utils.ModifyIpTask;
import com.talneto.utils.ModifyUserTask;
import com.talneto.utils.ModifyPasswordTask;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;

public class ModifyXr1108SearchDeviceParameters extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    Xr1108Application app;
    private LoadingDialog loadingDialog;
    TextView titleText;
    EditText input, netmaskInput, gatewayInput;
    SwitchCompat dhcpSwitch;
    Xr1108SearchDeviceInfo deviceInfo;
    /**
     * type picks which form is shown and which task save starts; position is the index of this
     * device in SearchXr1108Device.deviceList.
     */
    int type,position;
    public final int TYPE_DEFAULT = 0;
    /**
     * Also the value used when the intent carries no "type" extra.
     */
    public final int TYPE_IP = 1;

    // With DHCP on, the address fields cannot be edited
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        EditText netmaskEdit = (EditText) findViewById(R.id.et2xrid1108);
        EditText gatewayEdit = (EditText) findViewById(R.id.et3xrid1108);
        if (isChecked) {
            input.setEnabled(false);
            netmaskEdit.setEnabled(false);
            gatewayEdit.setEnabled(false);
        } else {
            input.setEnabled(true);
            netmaskEdit.setEnabled(true);
            gatewayEdit.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lmodify_search_device_parameters);
        app = (Xr1108Application) getApplication();
        Intent intent = getIntent();
        loadingDialog = new LoadingDialog(ModifyXr1108SearchDeviceParameters.this);
        TextView title = (TextView) findViewById(R.id.titlexrid1108name);
        titleText = (TextView) findViewById(R.id.xrid1108textShow);
        input = (EditText) findViewById(R.id.xrid1108et);
        // The IP and name branches below read this record at once, so those forms need the "node"
        // extra present.
        deviceInfo = (Xr1108SearchDeviceInfo) intent.getSerializableExtra("node");
        // Defaults to 0 when absent; the size check in the handler decides whether the list entry
        // is replaced.
        position = getIntent().getIntExtra("position",0);
        String titleStr = null, currentStr = "";
        // A missing "type" extra opens the IP form.
        type = intent.getIntExtra("type", TYPE_IP);
        if (type == TYPE_IP) {
            titleStr = getString(R.string.xrs1108modify_ip);
            currentStr = deviceInfo.xrf1108sIpaddr_1;
            titleText.setText(getString(R.string.search_xrs1108ip));

            // Only the IP form makes the DHCP, netmask and gateway rows visible.
            findViewById(R.id.xrid1108dhcp).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutxrid1108mask).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutxrid1108gateway).setVisibility(View.VISIBLE);

            netmaskInput = (EditText) findViewById(R.id.et2xrid1108);
            gatewayInput = (EditText) findViewById(R.id.et3xrid1108);

            dhcpSwitch = (SwitchCompat) findViewById(R.id.togglexrid1108dhcp);
            // The listener is attached before the stored DHCP state is applied, so a device with
            // DHCP on opens with the address fields already disabled.
            dhcpSwitch.setOnCheckedChangeListener(ModifyXr1108SearchDeviceParameters.this);
            dhcpSwitch.setChecked(deviceInfo.xrf1108bIfEnableDhcp == 1);
            netmaskInput.setText(deviceInfo.xrf1108sNetmask_1 + "");
            gatewayInput.setText(deviceInfo.xrf1108sGateway_1);
        } else if (type == 2) {
            titleStr = getString(R.string.xrs1108modify_user);
            currentStr = deviceInfo.xrf1108sDevName;
            titleText.setText(getString(R.string.xrs1108modify_user));

        } else {
            titleStr = getString(R.string.xrs1108modify_pass);
            titleText.setText(getString(R.string.new_xrs1108password));
            // The password form starts empty; the old password comes from its own field, shown
            // only for this form.
            currentStr = "";
            findViewById(R.id.layoutxrid1108old_pass).setVisibility(View.VISIBLE);
        }
        title.setText(titleStr + "");
        input.setText(currentStr + "");
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btnxrid1108save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputString = input.getText().toString();
                if (type == TYPE_IP) {
                    String netmaskString = netmaskInput.getText().toString();
                    String gatewayString = gatewayInput.getText().toString();
                    // && binds tighter than ||, so with DHCP on the save goes ahead even with
                    // empty fields, while with DHCP off all three fields must be non-empty; for
                    // example, DHCP off and an empty gateway gives the toast.
                    if (dhcpSwitch.isChecked() || !TextUtils.isEmpty(inputString) && !TextUtils.isEmpty(netmaskString) && !TextUtils.isEmpty(gatewayString)) {
                        loadingDialog.show();
                        // The task gets the text as typed plus the DHCP flag and answers through
                        // resultHandler.
                        ModifyIpTask task = new ModifyIpTask(app.getDeviceClient(), deviceInfo, resultHandler, inputString, netmaskString, gatewayString, dhcpSwitch.isChecked());
                        task.start();
                    } else {
                        ToastUtil.show(ModifyXr1108SearchDeviceParameters.this, R.string.input_xrs1108not_empty);
                    }

                } else if (type == 2) {
                    if (!TextUtils.isEmpty(inputString)) {
                        loadingDialog.show();
                        ModifyUserTask task = new ModifyUserTask(app.getDeviceClient(), deviceInfo, resultHandler, inputString);
                        task.start();
                    } else {
                        ToastUtil.show(ModifyXr1108SearchDeviceParameters.this, R.string.input_xrs1108not_empty);
                    }
                } else {
                    // Unlike the other forms, neither password is checked for emptiness before the
                    // task starts.
                    String oldPass = ((EditText)findViewById(R.id.et1xrid1108)).getText().toString();
                    loadingDialog.show();
                    ModifyPasswordTask task = new ModifyPasswordTask(app.getDeviceClient(), deviceInfo, resultHandler, oldPass, inputString);
                    task.start();
                }
            }
        });
    }

    /**
     * Created with no looper argument while the activity is being built, so it handles messages on
     * the main thread and may touch the views.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10: the change succeeded, 11: it failed
            switch (msg.what) {
                case 10:
                    ToastUtil.show(ModifyXr1108SearchDeviceParameters.this, R.string.modify_xrs1108success);
                    if (type == TYPE_IP) {
                        // The record is updated from what the fields hold now, so the device list
                        // shows the new settings without a fresh search.
                        deviceInfo.xrf1108sIpaddr_1 = input.getText().toString();
                        deviceInfo.xrf1108sNetmask_1 = netmaskInput.getText().toString();
                        deviceInfo.xrf1108sGateway_1 = gatewayInput.getText().toString();
                        deviceInfo.xrf1108bIfEnableDhcp = dhcpSwitch.isChecked() ? 1 : 0;
                        // Shared through a static field, so the device screen sees the change.
                        ModifyXr1108SearchDevice.currentDevice = deviceInfo;
                        ArrayList<Xr1108SearchDeviceInfo> list = SearchXr1108Device.deviceList;
                        if (list != null) {
                            // Guards set() against an index past the end, for example if position
                            // defaulted to 0 and the list is empty.
                            if (list.size() > position) {
                                SearchXr1108Device.deviceList.set(position, deviceInfo);
                            }
                        }
                    } else if (type == 2) {
                        deviceInfo.xrf1108sDevName = input.getText().toString();
                        ModifyXr1108SearchDevice.currentDevice = deviceInfo;
                        ArrayList<Xr1108SearchDeviceInfo> list = SearchXr1108Device.deviceList;
                        if (list != null) {
                            if (list.size() > position) {
                                SearchXr1108Device.deviceList.set(position, deviceInfo);
                            }
                        }
                    }
                    // Reached for every successful type; a password change closes the screen
                    // without touching the record.
                    finish();
                    break;
                // On failure the screen stays open so the user can try again.
                case 11:
                    ToastUtil.show(ModifyXr1108SearchDeviceParameters.this, R.string.xrs1108modify_failed);
            }
            // Runs for every message code, including ones other than 10 and 11.
            loadingDialog.dismiss();
        }
    };
}
