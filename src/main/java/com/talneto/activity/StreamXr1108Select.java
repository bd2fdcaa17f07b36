/*
 * Lets the user choose the main or sub stream with two checkboxes that act as a pair, and returns
 * the choice through setResult. onCreate checks the box matching the incoming "stream" extra
 * before it attaches the listeners, so setting that first state does not close the screen. After
 * that, checking either box unchecks the other and returns its value at once.
 */
package com.talneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

public class StreamXr1108Select extends AppCompatActivity {

    CheckBox mainStreamBox, subStreamBox;
    private int stream;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lstream_select);
        mainStreamBox = (CheckBox) findViewById(R.id.ckxrid1108main);
        subStreamBox = (CheckBox) findViewById(R.id.ckxrid1108sub);

        // A missing extra defaults to 1 (sub); any value other than 1, such as 0 or 2, checks
        // main.
        stream = getIntent().getIntExtra("stream", 1);

        if(stream==1)
        {
            subStreamBox.setChecked(true);
            mainStreamBox.setChecked(false);

        }
        else
        {
            subStreamBox.setChecked(false);
            mainStreamBox.setChecked(true);
        }
        //返回
        findViewById(R.id.xrid1108back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StreamXr1108Select.this.finish();
            }
        });

        // Only a check is acted on; unchecking the already-checked box returns nothing and leaves
        // both boxes clear.
        subStreamBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking main fires its listener with false, which it ignores, so only
                    // this box's value is returned.
                    mainStreamBox.setChecked(false);
                    returnStream(1);
                }
            }
        });

        mainStreamBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subStreamBox.setChecked(false);
                    returnStream(0);
                }
            }
        });

    }

    /**
     * The parameter holds the stream value (1 sub, 0 main). It finishes the screen straight away.
     */
    void returnStream(int chosenStream) {
        Intent intent = new Intent();
        intent.putExtra("stream", chosenStream);
        setResult(RESULT_OK, intent);
        finish();
    }
}
