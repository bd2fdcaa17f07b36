/*
 * Collects a time range, a device and a record event type, then opens RemoteXr1108Play with them
 * as intent extras. The range defaults to the same minute yesterday through now; each picker
 * overwrites the static start or end value and its text field. The search button checks the range
 * order and requires a device chosen in the list adapter. Tapping the list header switches the
 * device list between the app's play nodes and an empty list.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.talneto.adapter.DeviceListAdapter;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.DateTimePickerDialog;
import com.ts.cctv.viewer.R;

import java.util.Calendar;
import java.util.List;

public class RemoteXr1108Search extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    EditText startInput;
    EditText endInput;
    public ListView deviceList;
    DeviceListAdapter deviceAdapter;
    public ImageView expandIcon;
    final String nameLabel = "NAME";
    final String idLabel = "ID";
    public View headerView;
    public View headerRow;
    private Spinner eventSpinner;
    private ArrayAdapter<String> eventAdapter;
    /**
     * Static, so they are shared across instances; initDefaultTimes replaces both on every
     * onCreate, and both are sent as Serializable extras.
     */
    public static TDateTime startDateTime;
    public static TDateTime endDateTime;
    /**
     * The default 255 matches what onItemSelected sets for spinner position 0.
     */
    private int eventType = 255;
    DateTimePickerDialog startPicker;
    DateTimePickerDialog endPicker;
    private String selectedId;
    private boolean destroyed = false;
    public static List<TVideoFile> cachedFiles;
    public Xr1108Application app;
    /**
     * Starts true, so the toggleDeviceList call in onCreate takes the collapse branch and the list
     * opens empty with the collapsed icon.
     */
    boolean expanded = true;
    /**
     * Compares year, then month, then day; the first strictly earlier field returns true. On the
     * same day, minutes of day must be strictly earlier and seconds are ignored. Example: both on
     * 2024-3-5, start 10:30 (630) against end 10:30 gives false; end 10:31 (631) gives true.
     */
    private boolean isTimeRangeValid() {
        if (startDateTime.iYear > endDateTime.iYear)
            return false;
        else if (startDateTime.iYear == endDateTime.iYear) {
            if (startDateTime.iMonth > endDateTime.iMonth)
                return false;
            else if (startDateTime.iMonth == endDateTime.iMonth) {
                if (startDateTime.iDay > endDateTime.iDay) {
                    return false;
                } else if (startDateTime.iDay == endDateTime.iDay) {
                    if (startDateTime.iHour * 60 + startDateTime.iMinute >= endDateTime.iHour * 60 + endDateTime.iMinute)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * End is now; start is one calendar day earlier at the same hour and minute. Calendar.MONTH is
     * zero-based, hence the +1. Example: at 2024-3-1 09:05, start becomes 2024-2-29 09:05, since
     * Calendar.add rolls the month back.
     */
    void initDefaultTimes() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        startDateTime = new TDateTime();
        endDateTime = new TDateTime();
        endDateTime.iYear = (short) year;
        endDateTime.iMonth = (short) month;
        endDateTime.iDay = (byte) day;
        endDateTime.iHour = (byte) hour;
        endDateTime.iMinute = (byte) minute;
        endDateTime.iSecond = (byte) calendar.get(Calendar.SECOND);
        // The shift happens after the end fields are read, so only the start date moves; start's
        // hour and minute come from the pre-shift locals.
        calendar.add(Calendar.DATE, -1);
        startDateTime.iYear = calendar.get(Calendar.YEAR);
        startDateTime.iMonth = calendar.get(Calendar.MONTH) + 1;
        startDateTime.iDay = calendar.get(Calendar.DAY_OF_MONTH);
        startDateTime.iHour = hour;
        startDateTime.iMinute = minute;
        startDateTime.iSecond = calendar.get(Calendar.SECOND);
        // Date parts are unpadded and only minutes are padded, as in "2024-2-29 9:05".
        startInput.setText(startDateTime.iYear + "-" + startDateTime.iMonth + "-" + startDateTime.iDay + " " + hour + ":" + String.format("%02d", minute));
        endInput.setText(year + "-" + month + "-" + day + " " + hour + ":" + String.format("%02d", minute));
        app = (Xr1108Application) getApplicationContext();
    }

    /**
     * Expanding swaps in app.getPlayNodes(); collapsing clears the adapter's node list in place
     * and refreshes the view.
     */
    public void toggleDeviceList() {
        if (!this.expanded) {
            this.expanded = true;
            List<Xr1108PlayNode> nodes = app.getPlayNodes();
            this.deviceAdapter.setNodes(nodes);
            this.expandIcon.setImageResource(R.drawable.img_xrc1108_expand);
        } else {
            this.expanded = false;
            this.deviceAdapter.nodes.clear();
            this.deviceAdapter.notifyDataSetChanged();
            this.expandIcon.setImageResource(R.drawable.unexpandimg_xrc1108_);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etxrid1108start:
                if (startPicker == null) {
                    // Built on the first click and reused; the picker offers years 2000–2025.
                    // onSelected writes every field and sets seconds to 0.
                    startPicker = new DateTimePickerDialog(this, R.style.xrstl1108MMTheme_DataSheet, 2000, 2025, getString(R.string.start_xrs1108time), new DateTimePickerDialog.DateTimeListener() {
                        public void onSelected(int year, int month, int day, int hour, int min) {
                            startDateTime.iYear = (short) year;
                            startDateTime.iMonth = (short) month;
                            startDateTime.iDay = (byte) day;
                            startDateTime.iHour = (byte) hour;
                            startDateTime.iMinute = (byte) min;
                            startDateTime.iSecond = 0;
                            startInput.setText(year + "-" + month + "-" + day + " " + hour + ":" + String.format("%02d", min));
                        }
                    });
                }
                startPicker.show();
                break;
            case R.id.etxrid1108end:
                if (endPicker == null) {
                    endPicker = new DateTimePickerDialog(this, R.style.xrstl1108MMTheme_DataSheet, 2000, 2025, getString(R.string.end_xrs1108time), new DateTimePickerDialog.DateTimeListener() {
                        public void onSelected(int year, int month, int day, int hour, int min) {
                            endInput.setText(year + "-" + month + "-" + day + " " + hour + ":" + String.format("%02d", min));
                            endDateTime.iYear = (short) year;
                            endDateTime.iMonth = (short) month;
                            endDateTime.iDay = (byte) day;
                            endDateTime.iHour = (byte) hour;
                            endDateTime.iMinute = (byte) min;
                            endDateTime.iSecond = 0;
                        }
                    });
                }
                endPicker.show();
                break;
            case R.id.searchxrid1108btn:
                //check the search time
                if (!isTimeRangeValid()) {
                    ToastUtil.show(this,R.string.start_xrs1108big_end);
                    return;
                }
                // Read from the adapter at click time, replacing the "currentId" extra kept in
                // onCreate; null or empty stops the search.
                selectedId = deviceAdapter.getSelectedId();
                if(TextUtils.isEmpty(selectedId)){
                    ToastUtil.show(this,R.string.no_device_xrs1108selected);
                    return;
                }
                // The keys "currentId", "startTime", "endTime" and "eventType" are the ones
                // RemoteXr1108Play reads from its intent.
                Intent intent = new Intent(RemoteXr1108Search.this, RemoteXr1108Play.class);
                intent.putExtra("title",getIntent().getStringExtra("title"));
                intent.putExtra("currentId",selectedId);
                intent.putExtra("startTime", startDateTime);
                intent.putExtra("endTime", endDateTime);
                intent.putExtra("eventType", eventType);
                startActivity(intent);
                break;
            case R.id.xrid1108list_header:
                toggleDeviceList();
                break;
            case R.id.xrid1108back_btn:
                finish();
                break;
        }
    }

    /**
     * The text fields must be found before initDefaultTimes writes to them, and the header is
     * added before the adapter is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lremote_search);
        startInput = (EditText) findViewById(R.id.etxrid1108start);
        endInput = (EditText) findViewById(R.id.etxrid1108end);
        deviceList = (ListView) findViewById(R.id.lvxrid1108device);
        selectedId = getIntent().getStringExtra("currentId");
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        endInput.setOnClickListener(this);
        startInput.setOnClickListener(this);
        findViewById(R.id.searchxrid1108btn).setOnClickListener(this);
        initDefaultTimes();
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.lay_xr1108_layout_device_list_header, null);
        headerRow = headerView.findViewById(R.id.xrid1108list_header);
        expandIcon = (ImageView)headerView.findViewById(R.id.imgxrid1108expand);
        headerRow.setOnClickListener(this);
        deviceList.addHeaderView(headerView);
        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        toggleDeviceList();
        eventSpinner = (Spinner) findViewById(R.id.spxrid1108event);
        eventAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.xrs1108record_event_type));
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventSpinner.setAdapter(eventAdapter);
        eventSpinner.setOnItemSelectedListener(this);
        // Selecting position 0 sets eventType to 255 through onItemSelected.
        eventSpinner.setSelection(0);
    }

    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Maps spinner positions from the xrs1108record_event_type array to codes: 0→255, 1→1, 2→4,
     * 3→2, 4→8. Other positions leave eventType unchanged.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (position){
            case 0:
                eventType = 255;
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
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
