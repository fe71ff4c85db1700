/*
 * A date picker screen that returns the chosen date to its caller. Bounds, the initial selection
 * and an optional title resource come from the intent on first launch and from saved state
 * afterwards; onSaveInstanceState writes the same keys. initLayout assigns titleText and
 * datePicker, which onCreated then uses. The OK button returns the picker's current date with
 * RESULT_OK.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseSizedActivity;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.CustomDatePicker;

public class SelectDate2Activity extends BaseSizedActivity {

    private CustomDatePicker datePicker;

    /**
     * The same key strings name both the intent extras and the saved-state entries.
     */
    public static final String EXTRA_MAX_DATE = SelectDate2Activity.class.getName() + ".MaxDate";
    public static final String EXTRA_MIN_DATE = SelectDate2Activity.class.getName() + ".MinDate";
    public static final String EXTRA_SELECTED_DATE = SelectDate2Activity.class.getName() + ".SelectedDate";
    public static final String EXTRA_TITLE = SelectDate2Activity.class.getName() + ".Title";
    private TextView titleText;
    private int titleResId;

    @Override
    protected int getContentViewId() {
        return R.id.top_layout;
    }

    private String selectedDate; // 传进来的的选中时间
    private String minDate; // 传进来的最小日期
    private String maxDate; // 传进来的的最大日期

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            maxDate = intent.getStringExtra(EXTRA_MAX_DATE);
            minDate = intent.getStringExtra(EXTRA_MIN_DATE);
            selectedDate = intent.getStringExtra(EXTRA_SELECTED_DATE);
            // A missing title extra yields 0, which means the title text is left unchanged.
            titleResId = intent.getIntExtra(EXTRA_TITLE, 0);
        } else {
            maxDate = savedInstanceState.getString(EXTRA_MAX_DATE);
            minDate = savedInstanceState.getString(EXTRA_MIN_DATE);
            selectedDate = savedInstanceState.getString(EXTRA_SELECTED_DATE);
            titleResId = savedInstanceState.getInt(EXTRA_TITLE, 0);
        }
        if (titleResId != 0) {
            titleText.setText(titleResId);
        }
        // The dates are applied in the order max, min, selection. If one call throws, the later
        // ones are skipped and the exception is only printed, so the screen still opens.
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
        outState.putString(EXTRA_MIN_DATE, minDate);
        outState.putString(EXTRA_MAX_DATE, maxDate);
        // Prefers the picker's current date. When the picker reports none, the date originally
        // passed in is saved, so a rotation before any pick keeps the caller's initial selection.
        final String pickedDate = datePicker.getSelectedLongDate();
        final String dateToSave = pickedDate == null ? selectedDate : pickedDate;
        outState.putString(EXTRA_SELECTED_DATE, dateToSave);
        outState.putInt(EXTRA_TITLE, titleResId);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.base_activity_select_date2);

        titleText = (TextView) findViewById(R.id.title);
        datePicker = (CustomDatePicker) findViewById(R.id.datepicker);
        // The header text size is given as 20 sp and converted to pixels for this device.
        datePicker.setHeaderTextSize(DimenUtils.spToPx(this, 20.0F));
        datePicker.setHeaderTextColor(Color.WHITE);
        datePicker.setHeaderBackgroundColor(0xff2dc9cb);
        datePicker.setSelectedBarBackgroundColor(ContextCompat.getColor(this, R.color.color_hight_light));
        final Button ok = ((Button) this.findViewById(R.id.button_ok));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no selection the tap does nothing and the screen stays open. The result
                // uses getSelectedDate, while saved state uses getSelectedLongDate.
                if (datePicker.getSelectedDate() != null) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECTED_DATE, datePicker.getSelectedDate());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

    }

}
