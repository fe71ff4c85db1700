/*
 * Shows a date picker bounded by minimum and maximum dates and returns the picked date to the
 * caller. initData reads the bounds, the initial date and a title resource from the intent on a
 * fresh start, or from saved state after a restore. It then applies them to the views bound in
 * initLayout, so those views must already be set when it runs. onSaveInstanceState stores the
 * picker's current long-form date so a restore reopens on it. The OK button finishes with
 * RESULT_OK and the picked date under selectedDateKey.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.CustomDatePicker;

public class SelectDate2Activity extends SizedViewActivity {
    private TextView titleView;

    private CustomDatePicker datePicker;
    private Button okButton;
    private String maxDate;
    private String minDate;
    private String selectedDate;
    private int titleResId;

    /**
     * These keys are shared by the starting intent, the saved state and the result intent;
     * selectedDateKey carries both the initial date passed in and the date returned.
     */
    public static final String MaxDateKey = SelectDate2Activity.class.getName() + ".MaxDate";
    public static final String minDateKey = SelectDate2Activity.class.getName() + ".MinDate";
    public static final String selectedDateKey = SelectDate2Activity.class.getName() + ".SelectedDate";
    public static final String titleKey = SelectDate2Activity.class.getName() + ".Title";


    @Override
    protected int getContentViewId() {
        return R.id.top_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            maxDate = intent.getStringExtra(MaxDateKey);
            minDate = intent.getStringExtra(minDateKey);
            selectedDate = intent.getStringExtra(selectedDateKey);
            titleResId = intent.getIntExtra(titleKey, 0);
        } else {
            maxDate = savedInstanceState.getString(MaxDateKey);
            minDate = savedInstanceState.getString(minDateKey);
            selectedDate = savedInstanceState.getString(selectedDateKey);
            titleResId = savedInstanceState.getInt(titleKey, 0);
        }

        // A title id of 0, the default when none was passed, keeps the layout's own title.
        if (titleResId != 0) {
            titleView.setText(titleResId);
        }

        // An exception from any of the three setters is printed and swallowed, so a bad date
        // string skips the setters after it instead of closing the screen.
        try {
            datePicker.setMaxDate(maxDate);
            datePicker.setMinDate(minDate);
            datePicker.setSelectedDate(selectedDate, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(minDateKey, minDate);
        outState.putString(MaxDateKey, maxDate);
        // Saves the picker's current choice so a restore reopens on it; if the picker reports
        // none, the original selectedDate is kept.
        String selected = datePicker.getSelectedLongDate();

        if (selected == null) {
            selected = selectedDate;
        }

        outState.putString(selectedDateKey, selected);
        outState.putInt(titleKey, titleResId);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_date2);

        titleView = (TextView) findViewById(R.id.title);
        datePicker = (CustomDatePicker) findViewById(R.id.datepicker);
        // The header text size is converted from 20dp to pixels for this screen's density.
        datePicker.setHeaderTextSize(DimenUtils.dpToPx(this, 20.0F));
        datePicker.setHeaderTextColor(Color.BLACK);
        datePicker.setHeaderBackgroundColor(0xFFC1C1C1);
        datePicker.setSelectedBarBackgroundColor(getResources().getColor(R.color.color_hight_light));

        okButton = (Button) findViewById(R.id.button_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date picked the button does nothing and the screen stays open.
                if (datePicker.getSelectedDate() != null) {
                    Intent data = new Intent();
                    data.putExtra(selectedDateKey, datePicker.getSelectedDate());
                    SelectDate2Activity.this.setResult(Activity.RESULT_OK, data);
                    SelectDate2Activity.this.finish();
                }
            }
        });
    }
}
