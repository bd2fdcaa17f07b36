/*
 * Hands the array and the platform's one-line row layout to ArrayAdapter, which does all the
 * binding.
 */
package com.talneto.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The names of the sensor types, one a row.
 */
public class SensorTypeAdapter extends ArrayAdapter<String> {
    public SensorTypeAdapter(Context context, String[] sensorTypes) {
        super(context, android.R.layout.simple_list_item_1, sensorTypes);
    }
}
