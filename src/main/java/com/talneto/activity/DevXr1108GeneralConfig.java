/*
 * Reads a device's general settings (date and time formats, language, recording type, full-disk
 * handling, boot wizard and system clock) through a custom-function call, shows them in spinners
 * and text fields, and writes the edited values back. onCreate gets the connection details from
 * the play node named by the "currentId" extra. bindViews then wires the views and listeners, and
 * only after that does loadDefaultSpinnerValues start the first load, so the views exist when the
 * reply arrives. requestGeneralInfo and submitGeneralInfo run the call on a worker thread and post
 * a MSG_ code to handler, which runs on the main thread, closes the progress dialog and updates
 * the views or closes the screen. generalInfo and sysTime are the shared state: a load fills them,
 * and Save overwrites them from the views and pickers before sending.
 */
package com.talneto.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import player.engine.client.CustomFunctionClient;
import com.Player.Source.TDevNodeInfor;
import com.talneto.utils.DeviceReply;
import com.alibaba.fastjson.JSONObject;
import com.talneto.data.ToastUtil;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.json.Xr1108DevGeneralInfo;
import com.talneto.data.json.Xr1108DevGeneralInfoRet;
import com.talneto.data.json.Xr1108DevGeneralSysTimeInfo;
import com.talneto.data.json.Xr1108DevNetInfoRet;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.ts.cctv.viewer.R;

import java.util.Calendar;

/**
 * Acts as its own click, spinner-selection and touch listener, and each callback branches on the
 * view id.
 */
public class DevXr1108GeneralConfig extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {
    /**
     * Codes the worker threads post to handler. A failed load and a successful save both close the
     * screen.
     */
    public static final int MSG_LOAD_FAILED = 1;
    public static final int MSG_LOAD_OK = 2;
    public static final int MSG_SAVE_FAILED = 3;
    public static final int MSG_SAVE_OK = 4;

    /**
     * Label text of the last item the user chose in each spinner. loadDefaultSpinnerValues sets
     * them to each array's first entry, and onItemSelected replaces them only after a touch. Being
     * static, they are shared by every instance of this screen.
     */
    private static String dateFormatValue;  //日期格式
    private static String separatorValue;   //日期分隔符
    private static String languageValue;    //语言选择
    private static String timeFormatValue;  //时间格式
    private static String videoTypeValue;   //录像保存类型
    private static String hddFullValue;     //录像满盘时处理方式

    /**
     * 是否为用户操作
     */
    static boolean userTouched = false;

    /**
     * View references looked up in bindViews; null until then.
     */
    ConfigViews configViews;

    /**
     * Created by the first showProgress call and reused for each later request.
     */
    public LoadingDialog loadingDialog;

    private Xr1108Application app;
    /**
     * Id passed by the launching intent, used to find this device's play node.
     */
    private String currentId;
    Xr1108PlayNode playNode;
    TDevNodeInfor devNodeInfor;
    /**
     * Settings from the last successful load. It is null until a load succeeds, and Save edits it
     * in place before sending it.
     */
    private Xr1108DevGeneralInfo generalInfo;
    //备份数据
    private Xr1108DevGeneralInfo backupGeneralInfo;
    /**
     * After a load, sysTime is generalInfo's own SystemTime object. backupSysTime and
     * backupGeneralInfo are given the same references, not copies.
     */
    private Xr1108DevGeneralSysTimeInfo sysTime;
    private Xr1108DevGeneralSysTimeInfo backupSysTime;  //备份数据

    /**
     * Connection details copied from TDevNodeInfor. Address, port and vendor id are set only in
     * address mode, devUmid only in UMID mode, and each call path reads only the set it needs.
     */
    public String devUmid;
    public String devUser;
    public String devPassword;
    public String devAddress;
    public int devPort;
    public int vendorId;

    DatePickerDialog datePicker;    //日期选择控件
    TimePickerDialog timePicker;    //时间选择控件
    /**
     * Date and time that Save sends. fillCurrentTime fills them from the phone clock, and the
     * pickers replace them later. month is zero-based as in Calendar, so March is 2.
     */
    public int year;
    public int month;
    public int day;
    public int hour = 0;
    public int minute = 0;
    public int second = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_xr1108_ldev_general_config);
        app = (Xr1108Application) this.getApplicationContext();

        currentId = getIntent().getStringExtra("currentId");
        playNode = DeviceNodes.findPlayNode(app.getRawPlayNodes(), currentId);
        // Turns the node's device id and connection mode into the connection record that both
        // request methods read.
        devNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(playNode.xrf1108getDeviceId(), playNode.node.iConnMode);
        // Only the two known modes copy connection data; any other mode leaves both sets unset.
        if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_ADDRESS) {
            vendorId = devNodeInfor.dwVendorId;
            devAddress = devNodeInfor.pAddress;
            devPort = devNodeInfor.devport;
        } else if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_UMID) {
            devUmid = devNodeInfor.pDevId;
        }
        // Credentials are copied in every mode.
        devUser = devNodeInfor.pDevUser;
        devPassword = devNodeInfor.pDevPwd;

        // bindViews must come first: it creates configViews and the pickers that the load reply
        // and the click handlers use.
        bindViews();
        loadDefaultSpinnerValues();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a request only closes the progress dialog. The worker thread keeps running
        // and its message still reaches handler. super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastUtil.showText(this, "已取消远程数据获取");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化当前日期和时间
     */
    private void fillCurrentTime() {
        // Phone's local time: hour runs 0 to 23 and month 0 to 11.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    void loadDefaultSpinnerValues() {
        // Takes the first entry of each string array as the starting label, then starts the first
        // load. That is why this runs after bindViews.
        dateFormatValue = getResources().getStringArray(R.array.xrs1108date_format)[0];
        separatorValue = getResources().getStringArray(R.array.xrs1108date_separator)[0];
        timeFormatValue = getResources().getStringArray(R.array.xrs1108time_format)[0];
        languageValue = getResources().getStringArray(R.array.xrs1108language_choose)[0];
        videoTypeValue = getResources().getStringArray(R.array.xrs1108video_type)[0];
        hddFullValue = getResources().getStringArray(R.array.xrs1108while_full)[0];

        requestGeneralInfo(0);
    }

    void setupListeners() {
        // Enables and highlights the DST button only while the box is checked, and greys it out
        // otherwise.
        configViews.dstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (configViews.dstCheckBox.isChecked()) {
                    configViews.dstButton.setEnabled(true);
                    configViews.dstButton.setBackgroundResource(R.drawable.img_xrc1108_more_logout_btn);
                } else {
                    configViews.dstButton.setEnabled(false);
                    configViews.dstButton.setBackgroundResource(R.color.grayxrc1108);
                }
            }
        });

        // Must run before the picker dialogs are built, because they open at the year, month, day,
        // hour and minute set here.
        fillCurrentTime();

        // TYPE_NULL keeps the soft keyboard from opening, so a tap reaches onClick, which shows
        // the picker instead.
        configViews.dateEdit.setInputType(InputType.TYPE_NULL);
        configViews.dateEdit.setOnClickListener(this);
        datePicker = new DatePickerDialog(this, R.style.xrstl1108MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        DevXr1108GeneralConfig.this.year = year;
                        DevXr1108GeneralConfig.this.month = month;
                        DevXr1108GeneralConfig.this.day = day;
                        // Writes the month 1-based, so a picked month index 2 shows as 3.
                        configViews.dateEdit.setText(DevXr1108GeneralConfig.this.year + "/" + (DevXr1108GeneralConfig.this.month + 1) + "/" + DevXr1108GeneralConfig.this.day);
                    }
                }, year, month, day);

        configViews.timeEdit.setInputType(InputType.TYPE_NULL);
        configViews.timeEdit.setOnClickListener(this);
        // Opens in 24-hour mode (last argument true). The choice is shown as hour:minute without
        // padding, so 9:05 appears as 9:5. The picker does not change second.
        timePicker = new TimePickerDialog(this, R.style.xrstl1108MyDatePickerDialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DevXr1108GeneralConfig.this.hour = hourOfDay;
                        DevXr1108GeneralConfig.this.minute = minute;
                        configViews.timeEdit.setText(DevXr1108GeneralConfig.this.hour + ":" + DevXr1108GeneralConfig.this.minute);
                    }
                }, hour, minute, true);

        // TextClock uses this pattern only while the system is in 24-hour mode. It ticks from the
        // phone clock, not the device's.
        configViews.timeClock.setFormat24Hour("yyyy-MM-dd HH:mm:ss, EEEE");
        configViews.timeClock.setEnabled(true);

        findViewById(R.id.xrid1108general_back_btn).setOnClickListener(this);           //返回按钮
        // Tapping the surrounding layout closes both pickers.
        findViewById(R.id.rlxrid1108gen_all).setOnClickListener(this);
        findViewById(R.id.btnxrid1108general_save).setOnClickListener(this);            //保存按钮
        findViewById(R.id.btnxrid1108general_refresh).setOnClickListener(this);         //刷新按钮

        // Each spinner gets both listeners: onTouch sets userTouched, so the next onItemSelected
        // knows a person made the choice.
        configViews.dateFormatSpinner.setOnTouchListener(this);                         //日期格式列表
        configViews.dateFormatSpinner.setOnItemSelectedListener(this);
        configViews.separatorSpinner.setOnItemSelectedListener(this);                   //日期分隔符
        configViews.separatorSpinner.setOnTouchListener(this);
        configViews.languageSpinner.setOnItemSelectedListener(this);                    //语言选择
        configViews.languageSpinner.setOnTouchListener(this);
        configViews.timeFormatSpinner.setOnItemSelectedListener(this);                  //时间格式
        configViews.timeFormatSpinner.setOnTouchListener(this);
        configViews.videoTypeSpinner.setOnItemSelectedListener(this);                   //录像类型
        configViews.videoTypeSpinner.setOnTouchListener(this);
        configViews.hddFullSpinner.setOnItemSelectedListener(this);                     //录像满盘覆盖方式
        configViews.hddFullSpinner.setOnTouchListener(this);
    }

    void bindViews() {
        // All lookups must finish before setupListeners runs, because it uses these fields.
        configViews = new ConfigViews();

        configViews.dateFormatSpinner = findViewById(R.id.xrid1108sp_date_format);
        configViews.separatorSpinner = findViewById(R.id.spxrid1108date_separator);
        configViews.timeFormatSpinner = findViewById(R.id.spxrid1108time_format);
        configViews.languageSpinner = findViewById(R.id.spxrid1108language_choose);
        configViews.hddFullSpinner = findViewById(R.id.spxrid1108while_full);
        configViews.videoTypeSpinner = findViewById(R.id.spxrid1108video_type);

        configViews.dstButton = findViewById(R.id.xrid1108iptext_left);
        configViews.dateEdit = findViewById(R.id.edxrid1108day_config);
        configViews.timeEdit = findViewById(R.id.edxrid1108time_show);

        configViews.dstCheckBox = findViewById(R.id.ckxrid1108isDst);
        configViews.timeClock = findViewById(R.id.xrid1108dc_hour_config);
        configViews.guideCheckBox = findViewById(R.id.ckxrid1108general_guide);

        setupListeners();
    }

    /**
     * 定义Handler对象
     */
    Handler handler = new Handler() {
        // Runs on the thread that built the activity, the main thread, because the Handler was
        // made with the no-argument constructor. The worker threads post here so that only this
        // thread touches views.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Every message closes the progress dialog first, whatever its code.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // A failed load leaves nothing to edit, so the screen closes.
                case MSG_LOAD_FAILED:
                    ToastUtil.showMessage(DevXr1108GeneralConfig.this, R.string.getxrs1108_failed);
                    DevXr1108GeneralConfig.this.finish();
                    break;
                case MSG_LOAD_OK:
                    // msg.obj is the Value of the parsed reply. A null Value leaves the views as
                    // they were.
                    generalInfo = (Xr1108DevGeneralInfo) msg.obj;
                    if (generalInfo != null) {
                        if (backupSysTime == null) {
                            backupSysTime = new Xr1108DevGeneralSysTimeInfo();
                        }
                        if (sysTime == null) {
                            sysTime = new Xr1108DevGeneralSysTimeInfo();
                        }

                        // Replaces the objects made just above with the reply's own SystemTime, so
                        // sysTime and generalInfo.SystemTime become one object.
                        sysTime = generalInfo.SystemTime;

                        String st = "DevGeneralSysTimeInfo: " + sysTime.Year + "/" +
                                sysTime.Month + "/" + sysTime.Day + " - " +
                                sysTime.Hour + ":" + sysTime.Minute + ":" + sysTime.Second;

                        // The backups point at the same objects as generalInfo and sysTime, not
                        // separate copies.
                        backupGeneralInfo = generalInfo;
                        backupSysTime = backupGeneralInfo.SystemTime;
                        showGeneralInfo(generalInfo);
                    }
                    break;
                case MSG_SAVE_FAILED:
                    ToastUtil.showMessage(DevXr1108GeneralConfig.this, R.string.xrs1108set_fail);
                    break;
                // A successful save closes the screen; a failed one keeps it open so the user can
                // try again.
                case MSG_SAVE_OK:
                    ToastUtil.showMessage(DevXr1108GeneralConfig.this, R.string.xrs1108set_ok);
                    DevXr1108GeneralConfig.this.finish();
                    break;
            }
        }
    };


    /**
     * 获取设备常规配置
     */
    private void requestGeneralInfo(int param) {
        // Shows the dialog on the calling main thread before the work starts; handler closes it
        // when the reply comes.
        showProgress("");
        new Thread() {
            @Override
            public void run() {
                CustomFunctionClient deviceClient = app.getDeviceClient();

                JSONObject inputJson = new JSONObject();
                // Operation 3 with Request_Type 0 reads the settings. submitGeneralInfo uses the
                // same operation and command code with Request_Type 1 to write them.
                inputJson.put("Operation", 3);
                inputJson.put("Request_Type", 0);
                String inputJsonString = inputJson.toString();

                // The client call replaces this array in either known connection mode. The call
                // may return null, which is handled below.
                byte[] ret = new byte[99];
                if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_ADDRESS) {
                    ret = deviceClient.callCustomFuncByAddress(vendorId, devAddress,
                            devPort, devUser, devPassword, 2306867, inputJsonString.getBytes());
                } else if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_UMID) {
                    ret = deviceClient.callCustomFuncByUmid(devUmid,
                            devUser, devPassword, 2306867, inputJsonString.getBytes());
                }
                if (ret != null) {
                    // Bytes are decoded with the platform charset and trimmed. trim removes every
                    // character up to space, so any trailing NUL padding goes too.
                    String jsonString = new String(ret).trim();
                    Xr1108DevGeneralInfoRet generalInfoRet = DeviceReply.parse(jsonString, Xr1108DevGeneralInfoRet.class);
                    // Only Result == 1 counts as success. A reply that is not JSON or parses to null,
                    // any other Result, or a null byte array sends MSG_LOAD_FAILED.
                    if (generalInfoRet != null && generalInfoRet.Result == 1) {
                        handler.sendMessage(Message.obtain(handler, MSG_LOAD_OK, generalInfoRet.Value));
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
                // The Thread was made without a Runnable, so super.run() does nothing here.
                super.run();
            }
        }.start();
    }

    /**
     * 保存设备常规配置
     */
    private void submitGeneralInfo(int param) {
        showProgress("");
        new Thread() {

            @Override
            public void run() {
                // onClick always creates generalInfo before calling here.
                if (generalInfo != null) {
                    CustomFunctionClient deviceClient = app.getDeviceClient();

                    JSONObject inputJson = new JSONObject();
                    inputJson.put("Operation", 3);
                    inputJson.put("Request_Type", 1);
                    // fastjson writes the whole settings object into the request, including the
                    // SystemTime that onClick just set.
                    inputJson.put("Value", generalInfo);

                    String inputJsonString = inputJson.toString();

                    byte[] ret = new byte[99];
                    if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_ADDRESS) {
                        ret = deviceClient.callCustomFuncByAddress(vendorId, devAddress,
                                devPort, devUser, devPassword, 2306867, inputJsonString.getBytes());
                    } else if (devNodeInfor.iConnMode == CustomFunctionClient.CONN_MODE_UMID) {
                        ret = deviceClient.callCustomFuncByUmid(devUmid,
                                devUser, devPassword, 2306867, inputJsonString.getBytes());
                    }

                    if (ret != null) {
                        String jsonString = new String(ret).trim();
                        // Only the reply's Result field is read. Result 1 means success, as it
                        // does for loading.
                        Xr1108DevNetInfoRet saveReply = DeviceReply.parse(jsonString, Xr1108DevNetInfoRet.class);
                        if (saveReply != null && saveReply.Result == 1) {
                            handler.sendEmptyMessage(MSG_SAVE_OK);
                        } else {
                            handler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }
                super.run();
            }

        }.start();

    }

    public void showProgress(String notice) {
        // One dialog serves the whole activity: later calls only change its message and show it
        // again. Touching outside does not close it, so only a reply or Back does.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(notice);
        loadingDialog.show();
    }

    /**
     * 通过配置中加载的配置信息显示
     */
    private void showGeneralInfo(Xr1108DevGeneralInfo generalInfo) {
        // Spinner positions equal the device's index values, so each array's item order must match
        // the device's numbering. BootWizard 1 checks the box; any other value clears it.
        configViews.dateFormatSpinner.setSelection(generalInfo.DateFormat);
        configViews.separatorSpinner.setSelection(generalInfo.Separator);
        configViews.timeFormatSpinner.setSelection(generalInfo.TimeFormat);
        configViews.languageSpinner.setSelection(generalInfo.Language);
        configViews.videoTypeSpinner.setSelection(generalInfo.VideoFormat);
        configViews.hddFullSpinner.setSelection(generalInfo.Harddisk);
        configViews.guideCheckBox.setChecked(generalInfo.BootWizard == 1);

        int dateFormat = generalInfo.DateFormat;
        String dateStr = "";
        String timeStr = "";

        // DateFormat picks the field order: 0 puts year first, 1 month first, 2 day first.
        // Separator picks '.', '-' or '/' for 0, 1 and 2. Any other value leaves dateStr empty.
        // For example, DateFormat 2 and Separator 2 with day 5 and month 3 give 5/3/ followed by
        // the year.
        switch (dateFormat) {
            case 0://YY-MM-DD


                if (generalInfo.Separator == 0) {
                    dateStr = generalInfo.SystemTime.Year + "." + generalInfo.SystemTime.Month + "." + generalInfo.SystemTime.Day; //"yy.mm.dd
                } else if (generalInfo.Separator == 1) {
                    dateStr = generalInfo.SystemTime.Year + "-" + generalInfo.SystemTime.Month + "-" + generalInfo.SystemTime.Day; //"yy-mm-dd
                } else if (generalInfo.Separator == 2) {
                    dateStr = generalInfo.SystemTime.Year + "/" + generalInfo.SystemTime.Month + "/" + generalInfo.SystemTime.Day; //"yy/mm/dd
                }
                break;
            case 1: //MM-DD-YY
                if (generalInfo.Separator == 0) {
                    dateStr = generalInfo.SystemTime.Month + "." + generalInfo.SystemTime.Day + "." + generalInfo.SystemTime.Year; //"mm.dd.yy
                } else if (generalInfo.Separator == 1) {
                    dateStr = generalInfo.SystemTime.Month + "-" + generalInfo.SystemTime.Day + "-" + generalInfo.SystemTime.Year; //"mm-dd-yy
                } else if (generalInfo.Separator == 2) {
                    dateStr = generalInfo.SystemTime.Month + "/" + generalInfo.SystemTime.Day + "/" + generalInfo.SystemTime.Year; //"mm/dd/yy
                }
                break;
            case 2:  //DD-MM-YY
                if (generalInfo.Separator == 0) {
                    dateStr = generalInfo.SystemTime.Day + "." + generalInfo.SystemTime.Month + "." + generalInfo.SystemTime.Year; //"dd.mm.yy
                } else if (generalInfo.Separator == 1) {
                    dateStr = generalInfo.SystemTime.Day + "-" + generalInfo.SystemTime.Month + "-" + generalInfo.SystemTime.Year; //"dd-mm-yy
                } else if (generalInfo.Separator == 2) {
                    dateStr = generalInfo.SystemTime.Day + "/" + generalInfo.SystemTime.Month + "/" + generalInfo.SystemTime.Year; //"dd/mm/yy
                }
                break;
        }

        // TimeFormat is read from the field, not the parameter; in the handler's only call they
        // are the same object. 0 gives 24-hour H:M:S with no zero padding; 1 gives 12-hour time
        // with AM or PM.
        if (this.generalInfo.TimeFormat == 0) {
            timeStr = generalInfo.SystemTime.Hour + ":" + generalInfo.SystemTime.Minute + ":" + generalInfo.SystemTime.Second;
        } else if (this.generalInfo.TimeFormat == 1) {
            if (generalInfo.SystemTime.Hour >= 12) {
                // (Hour + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1. For Hour 13: 24 % 12 +
                // 1 = 1, giving 1:M:S with PM and no space before it.
                timeStr = (generalInfo.SystemTime.Hour + 11) % 12 + 1 + ":" + generalInfo.SystemTime.Minute + ":" + generalInfo.SystemTime.Second + "PM";
            } else if (generalInfo.SystemTime.Hour >= 0 && generalInfo.SystemTime.Hour < 12) {
                timeStr = (generalInfo.SystemTime.Hour + 11) % 12 + 1 + ":" + generalInfo.SystemTime.Minute + ":" + generalInfo.SystemTime.Second + "AM";
            }
        }

        // These fields show the device's time, but year, month, day, hour, minute and second are
        // left as they were. Save therefore sends the picker or phone-clock values, not the ones
        // shown.
        configViews.dateEdit.setText(dateStr);      //系统设备时间
        configViews.timeEdit.setText(timeStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xrid1108general_back_btn:
                finish();
                break;
            case R.id.edxrid1108day_config:     //日期选择
                datePicker.show();
                break;
            case R.id.edxrid1108time_show:      //时间选择
                timePicker.show();
                break;
            case R.id.btnxrid1108general_refresh:   //刷新
                // Reloads from the device, and showGeneralInfo then overwrites any unsaved edits
                // in the views.
                requestGeneralInfo(0);
                break;
            case R.id.btnxrid1108general_save:      //保存
                // Creates empty objects when no load has succeeded, so Save still sends a complete
                // settings record.
                if (generalInfo == null) {
                    generalInfo = new Xr1108DevGeneralInfo();
                }
                if (sysTime == null) {
                    sysTime = new Xr1108DevGeneralSysTimeInfo();
                }
                backupGeneralInfo = generalInfo;
                backupSysTime = sysTime;

                // The date and time the pickers set go into SystemTime (the phone's clock when the
                // screen opened, if none was picked). Calendar's zero-based month is sent 1-based,
                // as showGeneralInfo shows the device's month.
                sysTime.Hour = hour;
                sysTime.Minute = minute;
                sysTime.Second = second;

                sysTime.Year = year;
                sysTime.Month = month + 1;
                sysTime.Day = day;

                generalInfo.SystemTime = sysTime;

                // Each setting is sent as the spinner's position, the same index showGeneralInfo
                // selected. The static label fields are not read here.
                generalInfo.DateFormat = configViews.dateFormatSpinner.getSelectedItemPosition();
                generalInfo.Separator = configViews.separatorSpinner.getSelectedItemPosition();
                generalInfo.TimeFormat = configViews.timeFormatSpinner.getSelectedItemPosition();
                generalInfo.Language = configViews.languageSpinner.getSelectedItemPosition();
                generalInfo.VideoFormat = configViews.videoTypeSpinner.getSelectedItemPosition();
                generalInfo.Harddisk = configViews.hddFullSpinner.getSelectedItemPosition();
                // A checked box is sent as 1 and an unchecked one as 0, matching how
                // showGeneralInfo reads it.
                generalInfo.BootWizard = configViews.guideCheckBox.isChecked() ? 1 : 0;

                submitGeneralInfo(0);
                break;
            case R.id.rlxrid1108gen_all:
                datePicker.dismiss();
                timePicker.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A label is stored only when onTouch ran first. Selections made by setSelection in
        // showGeneralInfo come without a touch and are not stored.
        switch (parent.getId()) {
            case R.id.xrid1108sp_date_format:
                if (userTouched) {
                    dateFormatValue = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spxrid1108date_separator:
                if (userTouched) {
                    separatorValue = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spxrid1108language_choose:
                if (userTouched) {
                    languageValue = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spxrid1108time_format:
                if (userTouched) {
                    timeFormatValue = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spxrid1108while_full:
                if (userTouched) {
                    hddFullValue = parent.getItemAtPosition(position).toString();
                }
                break;
            default:
                break;
        }
        // Cleared after every selection, whether stored or not, so one touch allows at most one
        // stored change.
        userTouched = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Holder for the screen's views. The outer class reads its private fields directly, which Java
     * allows between nested and enclosing classes.
     */
    static class ConfigViews {
        private Spinner dateFormatSpinner;
        private Spinner separatorSpinner;
        private Spinner timeFormatSpinner;
        private Spinner languageSpinner;
        private Spinner hddFullSpinner;
        private Spinner videoTypeSpinner;

        private CheckBox dstCheckBox;
        private Button dstButton;
        private EditText dateEdit;
        private EditText timeEdit;
        private TextClock timeClock;
        private CheckBox guideCheckBox;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the spinner still handles the touch and opens its list.
        userTouched = true;
        return false;
    }
}
