/*
 * Subclasses supply the title, the result key and the entries, which loadItems adds through add.
 * onCreate calls loadItems once, copies the names into a plain list view and listens for taps. A
 * tap returns the bean at the tapped position. Because beans are only appended, a row's position,
 * its index in items and its selectId all agree.
 */
package com.talneto.devSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.data.Xr1108SingleSelectBean;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices under a title; a tap finishes with RESULT_OK and the chosen bean as the
 * extra that the subclass names.
 */
public abstract class Xr1108SelectListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    final List<Xr1108SingleSelectBean> items = new ArrayList<>();

    abstract int titleRes();

    abstract String resultKey();

    /** Fills items. */
    abstract void loadItems();

    /**
     * selectId comes from items.size() before the append, so ids run 0, 1, 2 in the order entries
     * are added.
     */
    void add(String name, String value) {
        Xr1108SingleSelectBean bean = new Xr1108SingleSelectBean();
        bean.setSelectId(items.size());
        bean.setSelectName(name);
        bean.setSelectValue(value);
        items.add(bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_select_list);
        ((TextView) findViewById(R.id.tvxrid1108title)).setText(titleRes());
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no extra.
                finish();
            }
        });
        // Runs once here, before the names are copied out; entries added after this point would
        // never appear in the list.
        loadItems();
        List<String> names = new ArrayList<>();
        for (Xr1108SingleSelectBean bean : items) {
            names.add(bean.getSelectName());
        }
        ListView list = findViewById(R.id.xrid1108list);
        // The adapter holds names in the same order as items, so a row position is also the index
        // into items.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This putExtra compiles only because Xr1108SingleSelectBean is Serializable or
        // Parcelable, so the caller receives a copy of the bean rather than this instance.
        setResult(RESULT_OK, new Intent().putExtra(resultKey(), items.get(position)));
        finish();
    }
}
