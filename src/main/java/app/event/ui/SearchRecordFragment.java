/*
 * Lets the user choose a device, a start and end time and an event type, then either opens remote
 * playback for that window or searches the device for recorded files. The two time fields and the
 * static startTime/endTime objects are kept in step by initDefaultTimes and the picker dialogs,
 * and checkTimeRange reads the field text back into those objects before either action. A file
 * search runs searchRecords on a background thread, fills the static searchResults list, and posts
 * one of three message codes to handler. The handler then closes the loading dialog and either
 * opens the result screen or shows a toast. The time and file buttons choose which of the two
 * paths the search button takes.
 */
package app.event.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.talneto.activity.RemoteXr1108Play;
import com.talneto.activity.SearchXr1108RecordResult;
import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.DeviceListAdapter;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.DateTimePickerDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.ts.cctv.viewer.R;

import playback.record.search.RecordSearchSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchRecordFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    /**
     * Message codes posted from the search thread to handler; each search outcome maps to exactly
     * one of them.
     */
    private static final int MSG_RESULTS = 2;
    private static final int MSG_SEARCH_FAILED = 3;
    private static final int MSG_NO_RECORDS = 4;

    private View rootView;
    private FragmentActivity activity;
    private Button searchButton;
    private LoadingDialog loadingDialog;
    final String keyName = "NAME";
    final String keyId = "ID";

    /**
     * A new session is created on every search, and only the most recently created one is kept in
     * each field.
     */
    RecordSearchSession recordSearchSession ;
    RecordSearchSession recordSearchSessionEx;

    EditText startTimeField;
    EditText endTimeField;
    /**
     * These are static, so they outlive this instance. The pickers and checkTimeRange change them
     * in place, and initDefaultTimes replaces both objects.
     */
    public static TDateTime startTime;
    public static TDateTime endTime;

    DateTimePickerDialog startPicker;
    DateTimePickerDialog endPicker;

    private Button timeButton;
    private Button fileButton;

    private Spinner eventSpinner;
    private ArrayAdapter<String> eventAdapter;
    /**
     * Event code passed to startSearch. It starts as 0xFF, the same value onItemSelected assigns
     * for spinner position 0.
     */
    private int eventType = 0xFF;

    /**
     * Set in onDestroy so that handler ignores any search result arriving after the screen is
     * gone.
     */
    private boolean destroyed = false;
    public ListView deviceList;
    /**
     * Starts true, so the toggleDeviceList call in initView flips it to false and the list begins
     * collapsed.
     */
    boolean listExpanded = true;

    public View headerRoot;
    public View headerToggle;
    public ImageView expandIcon;

    public Xr1108Application app;

    DeviceListAdapter deviceAdapter;
    /**
     * false routes the search button to startSearch (file search); true routes it to
     * RemoteXr1108Play (time playback).
     */
    private boolean timeSearchMode = false;
    /**
     * Epoch milliseconds of startTime at minute precision in the default time zone. Only
     * initDefaultTimes and the start picker update it; the end picker leaves it alone.
     */
    public static long startMillis;

    /**
     * Builds the view once and wires every clickable control to onClick. Order matters:
     * initDefaultTimes writes into the two time fields found above it, and toggleDeviceList needs
     * deviceAdapter and expandIcon to exist.
     */
    private void initView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.lay_xr1108_lremote_search, parent,false);
        startTimeField = (EditText) rootView.findViewById(R.id.etxrid1108start);
        endTimeField = (EditText) rootView.findViewById(R.id.etxrid1108end);

        timeButton = (Button) rootView.findViewById(R.id.btnxrid1108time);
        fileButton = (Button) rootView.findViewById(R.id.btnxrid1108file);
        deviceList = (ListView) rootView.findViewById(R.id.lvxrid1108device);

        View menuBtn = rootView.findViewById(R.id.xrid1108menu_btn);
        menuBtn.setOnClickListener(this);
        rootView.findViewById(R.id.xrid1108back_btn).setVisibility(View.GONE);

        endTimeField.setOnClickListener(this);
        startTimeField.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        searchButton = (Button) rootView.findViewById(R.id.searchxrid1108btn);
        searchButton.setOnClickListener(this);
        initDefaultTimes();

        //添加列表
        headerRoot = LayoutInflater.from(activity).inflate(R.layout.lay_xr1108_layout_device_list_header,null);
        headerToggle = headerRoot.findViewById(R.id.xrid1108list_header);
        expandIcon = (ImageView) headerRoot.findViewById(R.id.imgxrid1108expand);
        headerToggle.setOnClickListener(this);
        deviceList.addHeaderView(headerRoot);
        deviceAdapter = new DeviceListAdapter(activity);
        deviceList.setAdapter(deviceAdapter);
        // Because listExpanded starts true, this first call collapses the list and empties the
        // adapter.
        toggleDeviceList();
        ////添加事件
        eventSpinner=(Spinner)rootView.findViewById(R.id.spxrid1108event);
        eventAdapter=new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.xrs1108record_event_type));
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventSpinner.setAdapter(eventAdapter);
        eventSpinner.setOnItemSelectedListener(this);
        // Position 0 agrees with the initial eventType of 0xFF.
        eventSpinner.setSelection(0);
        rootView.findViewById(R.id.layxrid1108event_type).setVisibility(View.VISIBLE);

        // The initial highlight and label match timeSearchMode being false, which is file-search
        // mode.
        timeButton.setBackgroundResource(R.drawable.img_xrc1108_item3);
        fileButton.setBackgroundResource(R.drawable.img_xrc1108_item3_h);
        searchButton.setText(getString(R.string.search_xrs1108hint));

    }

    /**
     * Each named mask is a single bit in the upper byte (bits 8 to 11). EVENT_MASK_ALL, 0xFF00,
     * sets all of bits 8 to 15 and so contains the four named masks.
     */
    public static int EVENT_MASK_ALL = 0xFF00;
    public static int EVENT_MASK_MOTION = 0x100;
    public static int EVENT_MASK_ALARM = 0x200;
    public static int EVENT_MASK_SENSOR = 0x400;
    public static int EVENT_MASK_MANUAL = 0x800;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps spinner position to the event code: 0→0xFF, 1→1, 2→4, 3→2, 4→8. Positions 2 and 3
        // are not in numeric order. Any other position leaves eventType unchanged.
        switch (position) {
            case 0:
                eventType = 0xFF;
                break;
            case 1:
                eventType = 1;
                break;
            case 2:
                eventType = 4;
                break;
            case 3:
                eventType = 2;
                break;
            case 4:
                eventType = 8;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Re-reads both text fields into startTime/endTime and returns true only if start is strictly
     * earlier than end at minute precision. It expects the yyyy-MM-dd HH:mm shape that formatTime
     * writes. The day is the first two characters after the second dash, and the hour is the last
     * two characters before the first colon. Seconds are not read, so they keep their earlier
     * value. Text in any other shape throws from parseInt or substring.
     */
    private boolean checkTimeRange() {
        String start = startTimeField.getText().toString();
        String end = endTimeField.getText().toString();
        startTime.iYear = Integer.parseInt(start.split("\\-")[0]);
        startTime.iMonth = Integer.parseInt(start.split("\\-")[1]);
        startTime.iDay = Integer.parseInt(start.split("\\-")[2].substring(0,2).trim());
        startTime.iHour = Integer.parseInt(start.split("\\:")[0].substring(start.split("\\:")[0].length() - 2));
        startTime.iMinute = Integer.parseInt(start.split("\\:")[1]);

        endTime.iYear = Integer.parseInt(end.split("\\-")[0]);
        endTime.iMonth = Integer.parseInt(end.split("\\-")[1]);
        endTime.iDay = Integer.parseInt(end.split("\\-")[2].substring(0,2).trim());
        endTime.iHour = Integer.parseInt(end.split("\\:")[0].substring(end.split("\\:")[0].length() - 2));
        endTime.iMinute = Integer.parseInt(end.split("\\:")[1]);


        // Compares from year downward. Equal minutes are rejected because of >=: for example,
        // 10:30 against 10:30 gives 630 >= 630, so the method returns false.
        if (startTime.iYear > endTime.iYear) return false;
        if (startTime.iYear == endTime.iYear && startTime.iMonth > endTime.iMonth) return false;
        if (startTime.iYear == endTime.iYear && startTime.iMonth == endTime.iMonth && startTime.iDay > endTime.iDay) return false;
        if (startTime.iYear == endTime.iYear && startTime.iMonth == endTime.iMonth && startTime.iDay == endTime.iDay
                && (startTime.iHour * 60 + startTime.iMinute) >= (endTime.iHour * 60 + endTime.iMinute))
        {
            return false;
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Messages posted from the search thread are therefore handled on that thread, where dialogs
     * and activities can be used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome closes the dialog shown by startSearch, unless the screen is gone.
            if (destroyed) return;
            // startSearch creates and shows loadingDialog before it starts the thread that posts
            // these messages.
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_RESULTS:
                    //跳到结果列表
                    activity.startActivity(new Intent(activity,SearchXr1108RecordResult.class).putExtra("deviceName",deviceAdapter.getSelectedName()));
                    break;
                // A failed start and an empty result show the same toast.
                case MSG_SEARCH_FAILED:
                    ToastUtil.showResToast(activity,R.string.not_xrs1108found_record);
                    break;
                case MSG_NO_RECORDS:
                    ToastUtil.showResToast(activity,R.string.not_xrs1108found_record);
                    break;
            }
        }
    };


    /**
     * Created on the first search and cleared in place on later ones, so every holder of the
     * reference sees the new contents.
     */
    public static List<TVideoFile> searchResults;

    /**
     * Copies each listed field into a new object, so every entry stored in searchResults is a
     * separate instance from the one nextFile returned.
     */
    public TVideoFile copyVideoFile(TVideoFile sourceTVideoFile) {
        TVideoFile newFile = new TVideoFile();
        newFile.Channel = sourceTVideoFile.Channel;
        newFile.eday = sourceTVideoFile.eday;
        newFile.ehour = sourceTVideoFile.ehour;
        newFile.eminute = sourceTVideoFile.eminute;
        newFile.emonth = sourceTVideoFile.emonth;
        newFile.esecond = sourceTVideoFile.esecond;
        newFile.eyear = sourceTVideoFile.eyear;

        newFile.FileName = sourceTVideoFile.FileName;
        newFile.nFileSize = sourceTVideoFile.nFileSize;
        newFile.nFileType = sourceTVideoFile.nFileType;
        newFile.nParam1 = sourceTVideoFile.nParam1;
        newFile.nParam2 = sourceTVideoFile.nParam2;

        newFile.sday = sourceTVideoFile.sday;
        newFile.shour = sourceTVideoFile.shour;
        newFile.sminute = sourceTVideoFile.sminute;
        newFile.smonth = sourceTVideoFile.smonth;
        newFile.ssecond = sourceTVideoFile.ssecond;
        newFile.syear = sourceTVideoFile.syear;

        newFile.iAlarmEvent = sourceTVideoFile.iAlarmEvent;
        newFile.iCreateMode = sourceTVideoFile.iCreateMode;

        return newFile;
    }

    /**
     * Adds the day, hour, minute and second differences; month and year are not read. Example:
     * from day 5 23:59:50 to day 6 00:00:10 gives 86400 - 82800 - 3540 - 40 = 20 seconds.
     */
    public int getDurationSeconds(TVideoFile file) {
        return (file.eday - file.sday)*24*3600 + (file.ehour - file.shour)*3600 + (file.eminute - file.sminute)*60 + (file.esecond - file.ssecond);
    }

    /**
     * Runs on the worker thread started by startSearch. It clears searchResults, records the
     * device in DeviceNodes.lastDeviceId and opens a new session using the current startTime,
     * endTime and eventType. It then reads files until nextFile returns null, stops the session
     * and posts exactly one message.
     */
    public void searchRecords(String deviceId) {
        if(searchResults == null){
            searchResults = new ArrayList<>();
        }else {
            searchResults.clear();
        }
        DeviceNodes.lastDeviceId = deviceId;
        recordSearchSession = new RecordSearchSession(activity);

        Date_Time sTime = toSdkTime(startTime);
        Date_Time eTime = toSdkTime(endTime);

        // A positive return means the search started. Zero or a negative value goes straight to
        // MSG_SEARCH_FAILED, and stopSearch is not called on that path.
        long ret = recordSearchSession.startSearch(deviceId, sTime, eTime, 0, 0, 0, eventType);
        System.out.println("查找设备号：" + deviceId + "("+(int)sTime.hour+":"+(int)sTime.minute + "--"+(int)eTime.hour+":"+(int)eTime.minute+ ")"+",ret=" + ret);

        TVideoFile sTVideoFile;
        if (ret > 0) {
            while(true)
            {
                sTVideoFile = recordSearchSession.nextFile();
                // A null file marks the end of the listing.
                if( sTVideoFile == null ) {
                    System.out.println("查找结点结束");
                    break;
                }
                searchResults.add(copyVideoFile(sTVideoFile));
                String sTime1 = (int)sTVideoFile.shour+":"+(int)sTVideoFile.sminute+":"+(int)sTVideoFile.ssecond;
                String eTime1 = (int)sTVideoFile.ehour+":"+(int)sTVideoFile.eminute+":"+ (int)sTVideoFile.esecond;
                System.out.println("videofilename is:" +
                        sTVideoFile.FileName+" "+sTVideoFile.nFileSize +" "+sTime1+"--"+eTime1+"  时长："+getDurationSeconds(sTVideoFile));
            }
            // The session is stopped after the listing is drained and before the outcome is
            // posted.
            recordSearchSession.stopSearch();

            // A search that started but found nothing is reported apart from a failed start.
            if(searchResults.size() == 0) {
                handler.sendEmptyMessage(MSG_NO_RECORDS);
            }else {
                handler.sendEmptyMessage(MSG_RESULTS);
            }

        } else {
            handler.sendEmptyMessage(MSG_SEARCH_FAILED);
        }
    }

    /**
     * Same flow as searchRecords but uses recordSearchSessionEx, and stopSearch runs after the
     * message is posted, on both the success and the failed-start paths.
     */
    public void searchRecordsEx(String deviceId) {
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        DeviceNodes.lastDeviceId = deviceId;
        recordSearchSessionEx = new RecordSearchSession(activity);

        Date_Time sTime = toSdkTime(startTime);
        Date_Time eTime = toSdkTime(endTime);
        long ret = recordSearchSessionEx.startSearch(deviceId, sTime, eTime, 0, 0, 0, eventType);
        System.out.println("查找设备号：" + deviceId + "("+(int)sTime.hour+":"+(int)sTime.minute + "--"+(int)eTime.hour+":"+(int)eTime.minute+ ")"+",ret=" + ret);

        TVideoFile sTVideoFile;
        if (ret > 0) {
            while(true)
            {
                sTVideoFile = recordSearchSessionEx.nextFile();
                if( sTVideoFile == null ) {
                    System.out.println("查找结点结束");
                    break;
                }
                searchResults.add(copyVideoFile(sTVideoFile));
                String sTime1 = (int)sTVideoFile.shour+":"+(int)sTVideoFile.sminute+":"+(int)sTVideoFile.ssecond;
                String eTime1 = (int)sTVideoFile.ehour+":"+(int)sTVideoFile.eminute+":"+ (int)sTVideoFile.esecond;
                System.out.println("videofilename is:" +
                        sTVideoFile.FileName+" "+sTVideoFile.nFileSize +" "+sTime1+"--"+eTime1+"  时长："+getDurationSeconds(sTVideoFile));
            }

            if(searchResults.size() == 0) {
                handler.sendEmptyMessage(MSG_NO_RECORDS);
            }else {
                handler.sendEmptyMessage(MSG_RESULTS);
            }
        } else {
            handler.sendEmptyMessage(MSG_SEARCH_FAILED);
        }
        recordSearchSessionEx.stopSearch();
    }

    /**
     * Narrows the int fields to the widths of the SDK struct: year and month become short, and the
     * other fields become byte. Calendar values such as hour 0 to 23 fit in these widths.
     */
    public Date_Time toSdkTime(TDateTime date) {
        Date_Time dt = new Date_Time();
        dt.year = (short) date.iYear;
        dt.month = (short) date.iMonth;
        dt.day = (byte) date.iDay;
        dt.hour = (byte) date.iHour;
        dt.minute = (byte) date.iMinute;
        dt.second = (byte) date.iSecond;
        return dt;
    }

    /**
     * Month, day, hour and minute are zero-padded and the year is not. Example: month 3, day 5,
     * hour 9, minute 7 gives ...-03-05 09:07. checkTimeRange parses exactly this shape back.
     */
    public String formatTime(TDateTime date) {
        return ""+date.iYear+"-"+String.format("%02d",date.iMonth)+"-"+String.format("%02d",date.iDay)
                +" "+String.format("%02d",date.iHour)+":"+String.format("%02d",date.iMinute);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. If it is still attached to a parent from an earlier
        // onCreateView, it is detached first, because a view can have only one parent.
        if (rootView == null) {
            initView(inflater,container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // These must be set before onCreateView, because initView inflates the header and builds
        // both adapters using activity.
        activity = getActivity();
        app = (Xr1108Application)activity.getApplication();
    }

    /**
     * Sets endTime to the current time and startTime to midnight of the day that was one hour ago.
     * Example: at 00:30, one hour back falls on the previous day, so the window runs from that
     * day's 00:00 to 00:30 today.
     */
    void initDefaultTimes(){
        Calendar cd = Calendar.getInstance();
        int year = cd.get(Calendar.YEAR);
        int month = cd.get(Calendar.MONTH) + 1;
        int day = cd.get(Calendar.DAY_OF_MONTH);
        int hour = cd.get(Calendar.HOUR_OF_DAY);
        int minute = cd.get(Calendar.MINUTE);

        startTime = new TDateTime();
        endTime = new TDateTime();

        endTime.iYear = (short) year;
        endTime.iMonth = (short) month;
        endTime.iDay = (byte) day;
        endTime.iHour = (byte) hour;
        endTime.iMinute = (byte) minute;
        endTime.iSecond = (byte) cd.get(Calendar.SECOND);

        cd.add(Calendar.HOUR_OF_DAY, -1);
        startTime.iYear = cd.get(Calendar.YEAR);
        startTime.iMonth = cd.get(Calendar.MONTH) + 1;
        startTime.iDay = cd.get(Calendar.DAY_OF_MONTH);
        // the default search starts at midnight
        startTime.iHour = 0;
        startTime.iMinute = 0;
        startTime.iSecond = 0;

        // Builds a yyyyMMddHHmmss string from startTime and parses it in the default time zone to
        // set startMillis. On a ParseException, startMillis keeps its previous value.
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date startDate = formatter.parse(startTime.iYear+String.format("%02d",startTime.iMonth)+String.format("%02d",startTime.iDay)
                    +String.format("%02d",startTime.iHour)+String.format("%02d",startTime.iMinute)+"00");
            c.setTime(startDate);
            startMillis = c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startTimeField.setText(formatTime(startTime));
        endTimeField.setText(formatTime(endTime));

        app = (Xr1108Application)activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etxrid1108start:
                // Each picker is created on the first click and reused afterwards, so its listener
                // always writes into whatever startTime or endTime object is current at selection
                // time.
                if (startPicker == null)
                    startPicker = new DateTimePickerDialog(activity,R.style.xrstl1108MMTheme_DataSheet,2000,2025,getString(R.string.start_xrs1108time),
                            new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onSelected(int year, int month, int day, int hour, int minute) {
                                    // Updates the shared startTime in place, zeroes the seconds
                                    // and recomputes startMillis the same way initDefaultTimes
                                    // does.
                                    startTime.iYear = (short) year;
                                    startTime.iMonth = (short) month;
                                    startTime.iDay = (byte) day;
                                    startTime.iHour = (byte) hour;
                                    startTime.iMinute = (byte) minute;
                                    startTime.iSecond = 0;

                                    try {
                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                        Date startDate = formatter.parse(startTime.iYear+String.format("%02d",startTime.iMonth)+String.format("%02d",startTime.iDay)
                                                +String.format("%02d",startTime.iHour)+String.format("%02d",startTime.iMinute)+"00");
                                        c.setTime(startDate);
                                        startMillis = c.getTimeInMillis();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    startTimeField.setText(formatTime(startTime));
                                }
                            });
                startPicker.show();
                break;
            case R.id.etxrid1108end:
                if (endPicker == null)
                    endPicker = new DateTimePickerDialog(activity,R.style.xrstl1108MMTheme_DataSheet,2000,2025,getString(R.string.end_xrs1108time),
                            new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onSelected(int year, int month, int day, int hour, int minute) {
                                    // Updates endTime in place and zeroes the seconds; startMillis
                                    // is not changed here.
                                    endTime.iYear = (short) year;
                                    endTime.iMonth = (short) month;
                                    endTime.iDay = (byte) day;
                                    endTime.iHour = (byte) hour;
                                    endTime.iMinute = (byte) minute;
                                    endTime.iSecond = 0;

                                    endTimeField.setText(formatTime(endTime));
                                }
                            });
                endPicker.show();
                break;
            case R.id.btnxrid1108time:
                // Time mode hides the event-type row, because the playback intent does not carry
                // eventType.
                rootView.findViewById(R.id.layxrid1108event_type).setVisibility(View.GONE);
                timeButton.setBackgroundResource(R.drawable.img_xrc1108_item3_h);
                fileButton.setBackgroundResource(R.drawable.img_xrc1108_item3);
                searchButton.setText(getString(R.string.start_remote_xrs1108play));
                timeSearchMode = true;
                break;
            case R.id.btnxrid1108file:
                rootView.findViewById(R.id.layxrid1108event_type).setVisibility(View.VISIBLE);
                timeButton.setBackgroundResource(R.drawable.img_xrc1108_item3);
                fileButton.setBackgroundResource(R.drawable.img_xrc1108_item3_h);
                searchButton.setText(getString(R.string.search_xrs1108hint));
                timeSearchMode = false;
                break;
            case R.id.searchxrid1108btn:
                // checkTimeRange runs first because it also copies the field text into
                // startTime/endTime, which both branches below read.
                if (!checkTimeRange()) {
                    ToastUtil.showResToast(activity,R.string.start_xrs1108big_end);
                    return;
                }
                // Both paths need a selected device; nothing is started without one.
                if (TextUtils.isEmpty(deviceAdapter.getSelectedId())) {
                    ToastUtil.showResToast(activity,R.string.no_device_xrs1108selected);
                    return;
                }
                if (timeSearchMode) {
                    Intent intent = new Intent(activity,RemoteXr1108Play.class);
                    intent.putExtra("currentId",deviceAdapter.getSelectedId());
                    intent.putExtra("title",deviceAdapter.getSelectedName());
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    startActivity(intent);

                } else {
                    startSearch();
                }
                break;
            case R.id.xrid1108list_header:
                toggleDeviceList();
                break;
        }
    }

    /**
     * Flips listExpanded. Expanding reloads the nodes from the application object; collapsing
     * clears the adapter's list in place and refreshes the view. The header stays visible either
     * way, because it is a header view and not an adapter row.
     */
    public void toggleDeviceList() {
        if (!listExpanded) {
            listExpanded = true;
            List<Xr1108PlayNode> nodes =  app.getPlayNodes();
            deviceAdapter.setNodes(nodes);
            expandIcon.setImageResource(R.drawable.img_xrc1108_expand);

        } else {
            listExpanded = false;
            deviceAdapter.nodes.clear();
            deviceAdapter.notifyDataSetChanged();
            expandIcon.setImageResource(R.drawable.unexpandimg_xrc1108_);
        }
    }

    /**
     * Shows the loading dialog on the UI thread, then runs searchRecords on a new thread so the
     * session calls and the result loop stay off the UI thread. handler closes the dialog once the
     * outcome arrives.
     */
    public void startSearch() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessageRes(R.string.xrs1108searching);
        }
        loadingDialog.show();
        new Thread() {
            public void run() {
                searchRecords(deviceAdapter.getSelectedId());
                return;
            }
        }.start();
    }
}
