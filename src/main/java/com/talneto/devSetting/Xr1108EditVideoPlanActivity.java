/*
 * Edits the recording plan of one device: the plan arrives as an intent extra, and the screen
 * shows each stream's record-state radio buttons and the time slots of one chosen weekday. Child
 * activities pick the weekday, copy its slots to other days or change a slot's time, and
 * onActivityResult writes their results straight into videoPlan. Saving first copies the checked
 * radios into videoPlan, then sends the whole plan as JSON to the device on a background thread.
 * The handler dismisses the loading dialog on the main thread and either closes with RESULT_OK or
 * shows a failure toast.
 */
package com.talneto.devSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import player.engine.client.CustomFunctionClient;
import app.view.list.adapter.base.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.talneto.utils.DeviceReply;
import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.VideoPlanAdapter;
import com.talneto.data.Xr1108MultipleSelectBean;
import com.talneto.data.Xr1108SingleSelectBean;
import com.talneto.data.json.Xr1108VideoPlanInfo;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.LoadingDialog;
import com.google.gson.Gson;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改录像计划
 */
public class Xr1108EditVideoPlanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to the child activities and matched in onActivityResult to tell which
     * result arrived.
     */
    public static final int REQUEST_WEEK = 101;
    public static final int REQUEST_COPY_WEEKS = 102;
    public static final int REQUEST_SELECT_TIME = 103;
    /**
     * Values of the stream field in the switch entries, used to tell main-stream entries from
     * sub-stream entries.
     */
    private static final int STREAM_MAIN = 0, STREAM_SUB = 1;

    /**
     * Every edit on this screen changes this object in place, and saveVideoPlan sends it as a
     * whole.
     */
    private Xr1108VideoPlanInfo.ValueBean videoPlan;
    private TextView weekText;
    /**
     * Indexed by selectedWeek, so the order of the string array must match the week numbers stored
     * in the week_sect entries.
     */
    private String[] weekNames;
    private VideoPlanAdapter scheduleAdapter;
    private Xr1108Application app;
    private LoadingDialog loadingDialog;
    private String deviceId;
    private LinearLayout mainStreamLayout;
    private LinearLayout subStreamLayout;
    /**
     * Built in initViews in the order close, manual, plan; the array index is the record_state
     * value read in updateUi and written in saveVideoPlan.
     */
    private RadioButton[] mainRecordRadios;
    private RadioButton[] subRecordRadios;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for both outcomes, so the dialog shown by saveVideoPlan is closed whatever the
            // reply.
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.show(Xr1108EditVideoPlanActivity.this, R.string.xrs1108set_ok);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    ToastUtil.show(Xr1108EditVideoPlanActivity.this, R.string.xrs1108set_fail);
                    break;
            }
        }
    };
    /**
     * Defaults to 0, so the first week_sect entry and the first label show on open.
     */
    private int selectedWeek = 0;//选中的星期

    /**
     * Shows each stream layout only when a switch entry for that stream exists; nothing here hides
     * a layout again.
     */
    private void updateUi() {
        weekText.setText(weekNames[selectedWeek]);

        List<Xr1108VideoPlanInfo.ValueBean.SwtichBean> switchList = videoPlan.getSwtich();
        if (switchList != null && switchList.size() != 0) {
            for (Xr1108VideoPlanInfo.ValueBean.SwtichBean switchBean : switchList) {
                if (switchBean.getStream() == STREAM_MAIN) {
                    mainStreamLayout.setVisibility(View.VISIBLE);
                    try {
                        // record_state is used directly as an index, so a value outside 0..2
                        // throws, is printed, and leaves that stream's radios as they were.
                        mainRecordRadios[switchBean.getRecord_state()].setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (switchBean.getStream() == STREAM_SUB) {
                    subStreamLayout.setVisibility(View.VISIBLE);
                    try {
                        subRecordRadios[switchBean.getRecord_state()].setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Each week_sect entry whose week equals selectedWeek is pushed to the adapter; if none
        // matches, the list keeps its previous rows.
        List<Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean> weekSectBeans = videoPlan.getPlan().getWeek_sect();
        for (Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean bean : weekSectBeans) {
            if (bean.getWeek() == selectedWeek) {
                scheduleAdapter.updateSchedule(bean.getSchedule());
            }
        }
    }

    private void initViews() {
        weekText = findViewById(R.id.tvxrid1108week);

        mainStreamLayout = findViewById(R.id.llxrid1108main_stream_configuration);
        subStreamLayout = findViewById(R.id.xrid1108ll_sub_stream_configuration);

        RadioButton mainCloseRb, mainManualRb, mainPlanRb;
        RadioButton subCloseRb, subManualRb, subPlanRb;
        mainCloseRb = findViewById(R.id.rbxrid1108close_main);
        subCloseRb = findViewById(R.id.xrid1108rb_close_sub);

        mainManualRb = findViewById(R.id.rbxrid1108manual_video_main);
        subManualRb = findViewById(R.id.xrid1108rb_manual_video_sub);

        mainPlanRb = findViewById(R.id.xrid1108rb_configure_video_main);
        subPlanRb = findViewById(R.id.rbxrid1108configure_video_sub);

        mainRecordRadios = new RadioButton[]{mainCloseRb, mainManualRb, mainPlanRb};
        subRecordRadios = new RadioButton[]{subCloseRb, subManualRb, subPlanRb};


        RecyclerView recyclerView = findViewById(R.id.xrid1108recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scheduleAdapter = new VideoPlanAdapter(R.layout.lay_xr1108_item_video_plan);
        scheduleAdapter.bindToRecyclerView(recyclerView);
        // The time row opens the picker with the row position, which comes back under
        // REQUEST_SELECT_TIME; each checkbox writes its flag into the adapter's data item at once.
        scheduleAdapter.setOnItemChildClickListener(new RecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.llxrid1108time:
                        Xr1108SelectPlanTimeActivity.start(Xr1108EditVideoPlanActivity.this, REQUEST_SELECT_TIME, position);
                        return;
                    case R.id.cbxrid1108motion:
                        // isChecked is read after the click has toggled the box, so the stored
                        // flag is the new state, 1 or 0.
                        scheduleAdapter.getData().get(position).setEna_motion(((CheckBox) view).isChecked() ? 1 : 0);
                        return;
                    case R.id.cbxrid1108analy:
                        scheduleAdapter.getData().get(position).setEna_analyalarm(((CheckBox) view).isChecked() ? 1 : 0);
                        return;
                    case R.id.cbxrid1108alarm:
                        scheduleAdapter.getData().get(position).setEna_inputalarm(((CheckBox) view).isChecked() ? 1 : 0);
                        return;
                    case R.id.cbxrid1108general:
                        scheduleAdapter.getData().get(position).setEna_general(((CheckBox) view).isChecked() ? 1 : 0);
                }
            }
        });

        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
        findViewById(R.id.llxrid1108week).setOnClickListener(this);
        findViewById(R.id.llxrid1108copy).setOnClickListener(this);
    }

    /**
     * For each stream, the index of the checked radio becomes the record_state of every matching
     * switch entry; for example, with the sub-stream plan radio checked, every stream-1 entry gets
     * 2. If no radio is checked, the entries keep their values.
     */
    private void saveVideoPlan() {
        loadingDialog.show();
        for (int i = 0; i < mainRecordRadios.length; i++) {
            if (mainRecordRadios[i].isChecked()) {
                List<Xr1108VideoPlanInfo.ValueBean.SwtichBean> switchList = videoPlan.getSwtich();
                if (switchList != null && switchList.size() != 0) {
                    for (Xr1108VideoPlanInfo.ValueBean.SwtichBean switchBean : switchList) {
                        if (switchBean.getStream() == STREAM_MAIN) {
                            switchBean.setRecord_state(i);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < subRecordRadios.length; i++) {
            if (subRecordRadios[i].isChecked()) {
                List<Xr1108VideoPlanInfo.ValueBean.SwtichBean> switchList = videoPlan.getSwtich();
                if (switchList != null && switchList.size() != 0) {
                    for (Xr1108VideoPlanInfo.ValueBean.SwtichBean switchBean : switchList) {
                        if (switchBean.getStream() == STREAM_SUB) {
                            switchBean.setRecord_state(i);
                        }
                    }
                }
            }
        }

        // callCustomFunc returns the reply to the caller, so it runs off the main thread, and only
        // the handler touches the UI afterwards.
        new Thread() {
            @Override
            public void run() {
                // With a null or empty deviceId nothing is sent and no message is posted, so the
                // handler never dismisses the dialog.
                if (!TextUtils.isEmpty(deviceId)) {
                    CustomFunctionClient engineClient = app.getDeviceClient();
                    Xr1108VideoPlanInfo planInfo = new Xr1108VideoPlanInfo();
                    // The request wraps the edited plan with fixed operation and request-type
                    // values, and Gson serializes it.
                    planInfo.setOperation(106);
                    planInfo.setRequest_Type(1);
                    planInfo.setValue(videoPlan);

                    String inputJson = new Gson().toJson(planInfo);
                    // The reply bytes are decoded with the platform default charset and trimmed.
                    // Success requires a parsed reply with result 1; a null reply or an unparsable
                    // one posts message 1.
                    byte[] reply = engineClient.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (reply != null) {
                        String outputJson = new String(reply).trim();
                        planInfo = DeviceReply.parse(outputJson, Xr1108VideoPlanInfo.class);
                        if (planInfo != null && planInfo.getResult() == 1) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * The extra keys must match those read in onCreate. The caller receives RESULT_OK for
     * requestCode only after a successful save.
     */
    public static void start(Activity activity, int requestCode, Xr1108VideoPlanInfo.ValueBean videoPlan, String deviceId) {
        Intent intent = new Intent(activity, Xr1108EditVideoPlanActivity.class);
        intent.putExtra("VIDEO_PLAN_VALUE", videoPlan);
        intent.putExtra("currentId", deviceId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled child leaves the plan untouched; every branch below assumes a non-null
        // result intent.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_WEEK) {
            // Switching days only changes what is shown; edits already made to the previous day
            // stay in videoPlan.
            Xr1108SingleSelectBean weekBean = intent.getParcelableExtra("SelectWeek");
            selectedWeek = weekBean.getSelectId();
            updateUi();
        } else if (requestCode == REQUEST_COPY_WEEKS) {
            ArrayList<Xr1108MultipleSelectBean> weekBeans = intent.getParcelableArrayListExtra("SelectWeeks");
            // Each chosen day gets its own copy of the schedule of the currently selected day. The
            // returned index is used as a position in the week list.
            for (int i = 0; i < weekBeans.size(); i++) {
                // The fastjson round trip builds new ScheduleBean objects for every target, so
                // later edits to one day cannot change another. The list is not refreshed, because
                // the displayed day is unchanged.
                videoPlan.getPlan().getWeek_sect().get(weekBeans.get(i).getIndex())
                        .setSchedule(JSON.parseArray(JSON.toJSONString(videoPlan.getPlan().getWeek_sect().get(selectedWeek).getSchedule()),
                                Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean.class));
            }
            ToastUtil.show(this, R.string.copy_xrs1108succeed);
        } else if (requestCode == REQUEST_SELECT_TIME) {
            // position indexes the selected day's schedule; a missing extra falls back to 0, the
            // first slot.
            int startTime = intent.getIntExtra("startTime", 0);
            int endTime = intent.getIntExtra("endTime", 0);
            int position = intent.getIntExtra("position", 0);

            // The slot is changed inside videoPlan, and updateUi then reloads the adapter from it.
            Xr1108VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean
                    scheduleBean = videoPlan.getPlan().getWeek_sect().get(selectedWeek).getSchedule().get(position);
            scheduleBean.setStart_time(startTime);
            scheduleBean.setEnd_time(endTime);
            updateUi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xrid1108back_btn:
                finish();
                break;
            // The screen closes only when the handler gets message 0; a failure keeps the edits on
            // screen.
            case R.id.menuxrid1108btn1:
                saveVideoPlan();
                break;
            case R.id.llxrid1108week:
                Xr1108SelectWeekActivity.start(this, REQUEST_WEEK);
                break;
            case R.id.llxrid1108copy:
                Xr1108SelectWeeksActivity.start(this, REQUEST_COPY_WEEKS);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_activity_edit_video_plan);
        // The cast requires the application class to be Xr1108Application, whose client the save
        // thread uses.
        app = (Xr1108Application) getApplicationContext();
        loadingDialog = new LoadingDialog(this);
        weekNames = getResources().getStringArray(R.array.xrs1108weeks);
        // Both extras are read before updateUi, which dereferences videoPlan and its plan.
        videoPlan = getIntent().getParcelableExtra("VIDEO_PLAN_VALUE");
        deviceId = getIntent().getStringExtra("currentId");
        // Views, radio arrays and the adapter must exist before updateUi fills them.
        initViews();
        updateUi();
    }
}
