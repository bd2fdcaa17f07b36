/*
 * Shows the weekday names as a multiple-choice list. On OK it returns the indexes of the checked
 * rows as Xr1108MultipleSelectBean objects in a parcelable list. The ListView keeps the checked
 * state itself, so the only state here is the list reference set in onCreate and read in onClick.
 */
package com.talneto.devSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.data.Xr1108MultipleSelectBean;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;

/**
 * Picks any of the weekdays: OK finishes with the list "SelectWeeks" of the checked indexes in
 * xrs1108weeks.
 */
public class Xr1108SelectWeeksActivity extends AppCompatActivity implements View.OnClickListener {
    ListView list;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Xr1108SelectWeeksActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_select_weeks);
        list = findViewById(R.id.xrid1108list);
        // Multiple choice mode makes the ListView toggle a row's check on each tap and record it
        // in getCheckedItemPositions.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, getResources().getStringArray(R.array.xrs1108weeks)));
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        findViewById(R.id.menuxrid1108btn1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuxrid1108btn1) {
            ArrayList<Xr1108MultipleSelectBean> weeks = new ArrayList<>();
            // The array holds only positions that were ever toggled, and get returns false for any
            // other position, so every row is tested by its position.
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < list.getCount(); i++) {
                if (checked.get(i)) {
                    weeks.add(new Xr1108MultipleSelectBean(i));
                }
            }
            // With no day checked, the result is still OK and carries an empty list.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SelectWeeks", weeks));
        }
        finish();
    }
}
