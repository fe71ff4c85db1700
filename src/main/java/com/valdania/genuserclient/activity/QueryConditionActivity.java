/*
 * Collects the filters for a report search and returns them to the caller as a QueryCondition. The
 * filters are order number, patient name, a status code from a dialog list, and a start and end
 * date. Dates come either from the period chips through dateSelectListener or from
 * SelectDate2Activity under request codes 1 and 2. The patient name can also come from
 * PatientListActivity under request code 3. The fields startDate, endDate and orderStateCode are
 * shared state: the chips, the date screens and the status dialog write them, and
 * checkAndFillQuery reads them when submit is pressed.
 */
package com.valdania.genuserclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.AreaItemAdapter;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.model.QueryCondition;
import com.valdania.genuserclient.view.InputView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.ViewTextLabelArrow;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.ChooseDate;

import java.util.ArrayList;

/**
 * 查询条件
 */
public class QueryConditionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Besides naming the class, this is the extra key under which the filled QueryCondition is
     * returned to the caller.
     */
    public static final String TAG = QueryConditionActivity.class.getSimpleName();
    private InputView orderNumberView; //报告单号
    private InputView treatPeopleNameView; // 就诊人

    private ViewTextLabelArrow orderStateView;  // 检测状态
    private ViewTextLabelArrow checkTimeStartView; //预约时间-开始日期
    private ViewTextLabelArrow checkTimeEndView; //预约时间-结束日期
    private TextView choosePatientView; // 选择就诊人
    private Button submitButton;
    private QueryCondition queryCondition;
    private ChooseDate periodSelect;//选择时间段（7天，一个月内，三个月内）
    /**
     * Replaced in initLayout by AppState.getItems(). The same list supplies the dialog rows and,
     * by position, the label and code picked in onItemClick.
     */
    private ArrayList<OptionEntry> orderStateOptions = new ArrayList<>();
    /**
     * All three stay null until chosen. checkAndFillQuery treats blank as "not set", and the dates
     * are compared as yyyy-MM-dd strings.
     */
    private String startDate, endDate, orderStateCode; // 开始日期， 结束日期, 报告状态Code

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_query_condition);

        choosePatientView = findViewById(R.id.tv_choose_patient);
        choosePatientView.setOnClickListener(this);

        orderNumberView = findViewById(R.id.inv_order_num);
        orderNumberView.setLabel(R.string.label_detail_registration_id);
        orderNumberView.setMaxLength(20);
        // Numeric keyboard with a 20-character cap, so only digit order numbers can be typed.
        orderNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);

        treatPeopleNameView = findViewById(R.id.inv_treat_people_name);
        treatPeopleNameView.setLabel(R.string.label_treat_people);
        treatPeopleNameView.setHint(R.string.hint_treat_people_name);
        treatPeopleNameView.setMaxLength(20);

        submitButton = (Button) findViewById(R.id.submit);

        orderStateView = (ViewTextLabelArrow) findViewById(R.id.vtla_order_state);
        checkTimeStartView = (ViewTextLabelArrow) findViewById(R.id.vtla_check_time_start);
        checkTimeEndView = (ViewTextLabelArrow) findViewById(R.id.vtla_check_time_end);
        periodSelect = findViewById(R.id.periodTimeSelect);
        periodSelect.setTextColor(getResources().getColor(R.color.black));
        periodSelect.setSelectTextColor(getResources().getColor(R.color.text_orange));
        periodSelect.setTextSize(14);
        // Each chip registers the same dateSelectListener, so a preset period and a clear both end
        // in setDateRange. The CLEAR option passes 0 as its amount.
        periodSelect.addOption(ChooseDate.DateUnit.DAY, resources.getString(R.string.text_seven), 7, dateSelectListener);
        periodSelect.addOption(ChooseDate.DateUnit.MONTH, resources.getString(R.string.text_one)+getResources().getString(R.string.text_unit), 1, dateSelectListener);
        periodSelect.addOption(ChooseDate.DateUnit.MONTH, resources.getString(R.string.text_three) + getResources().getString(R.string.text_unit), 3, dateSelectListener);
        periodSelect.addOption(ChooseDate.DateUnit.CLEAR, resources.getString(R.string.label_clear_date), 0, dateSelectListener);

        // Loaded here so the list exists before the status row can be tapped.
        orderStateOptions = AppState.getItems();
        orderStateView.setOnClickListener(this);
        checkTimeStartView.setOnClickListener(this);
        checkTimeEndView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns true only when at least one of the five filters is non-blank and, if both dates are
     * set, the start is not after the end. A new QueryCondition is created on every call but is
     * filled only on success, so a failed check leaves it empty.
     */
    private boolean checkAndFillQuery() {
        boolean result = false;
        queryCondition = new QueryCondition();
        // All five filters blank: nothing to search on, so a toast is shown and false is returned.
        if (StringUtils.isBlank(orderNumberView.getText()) && StringUtils.isBlank(treatPeopleNameView.getText()) && StringUtils.isBlank(orderStateCode) && StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate)) {
            ToastUtil.show(this, R.string.toast_query_condition);
        } else if (!StringUtils.isBlank(startDate) && !StringUtils.isBlank(endDate) && DateUtils.compareDates(startDate, endDate, "yyyy-MM-dd") > 0) {
            ToastUtil.show(this, R.string.toast_starttime_endtime);
        } else {
            // Each value is copied as is, so blank fields reach the QueryCondition as blank or
            // null.
            queryCondition.setOrderNumber(orderNumberView.getText());
            queryCondition.setPatientName(treatPeopleNameView.getText());
            queryCondition.setStartDate(startDate);
            queryCondition.setEndDate(endDate);
            queryCondition.setOrderState(orderStateCode);

            result = true;
        }
        return result;
    }


    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.adjustPadding();
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
    }

    /**
     * Shows the status options in an untitled dialog sized to fit every row. Picking a row stores
     * its label on orderStateView and its code in orderStateCode, then closes the dialog.
     */
    private void showOrderStates(final ArrayList<OptionEntry> options) {

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        final Dialog dialog = new Dialog(this, R.style.TANCStyle);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The shared list layout also holds a button bar and two other sections; hiding them
        // leaves only the ListView.
        final View layout = (View)getLayoutInflater().inflate(R.layout.dialog_list1, null);

        RelativeLayout layBtn = (RelativeLayout)layout.findViewById(R.id.layBtn);
        layBtn.setVisibility(View.GONE);
        LinearLayout layoutMain = (LinearLayout)layout.findViewById(R.id.layout1);
        layoutMain.setVisibility(View.GONE);
        LinearLayout rel_layout = (LinearLayout)layout.findViewById(R.id.rel_layout);
        rel_layout.setVisibility(View.GONE);
        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is three fifths of the screen width; for example, a 1080 px wide display
        // gives 1080 * 3 / 5 = 648 px.
        lp.width = dm.widthPixels * 3 / 5;
        dialogWindow.setAttributes(lp);

        ListView lv_reason = (ListView) layout.findViewById(R.id.lv_reason);
        final AreaItemAdapter adapter = new AreaItemAdapter(this, lv_reason, options);
        // 按第一项的高度计算列表总高度
        {
            // Measures row 0 and assumes every row has the same height. Height = (row height +
            // divider) * count; for example, 6 rows of 120 px with 2 px dividers give 122 * 6 =
            // 732 px.
            View item = adapter.getView(0, null, lv_reason);
            item.measure(0, 0);
            int count = adapter.getCount();
            int totalHeight = (item.getMeasuredHeight() + lv_reason.getDividerHeight()) * count;

            ViewGroup.LayoutParams layoutParams = lv_reason.getLayoutParams();
            // The existing LayoutParams object is changed in place before setAdapter, so the
            // ListView lays out at this height.
            layoutParams.height = totalHeight;
        }
        lv_reason.setAdapter(adapter);
        lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the orderStateOptions field rather than the options parameter; onClick
                // passes that same field, so positions line up.
                orderStateView.setText(orderStateOptions.get(position).getLabel());
                orderStateCode = orderStateOptions.get(position).getCode();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Called after show, so touching outside the dialog dismisses it even though
        // setCancelable(false) was set above.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the fields and the two labels together, so the dates shown match the dates that will be
     * queried. The clear callback passes whatever values the chip widget supplies.
     */
    private void setDateRange(String start, String end) {
        startDate = start;
        endDate = end;
        checkTimeStartView.setText(start);
        checkTimeEndView.setText(end);
    }

    private final ChooseDate.DateSelectListener dateSelectListener = new ChooseDate.DateSelectListener() {

        @Override
        public void onDateSelected(String startDate, String endDate) {
            setDateRange(startDate, endDate);
        }

        @Override
        public void onDateCleared(String startDate, String endDate) {
            setDateRange(startDate, endDate);
        }
    };

    /**
     * flag is also the request code: 1 picks the start date and 2 the end date, matching the
     * branches in onActivityResult. Both pickers are capped at today.
     */
    private void openDatePicker(int flag) {
        Intent intent = new Intent(QueryConditionActivity.this, SelectDate2Activity.class);
        intent.putExtra(SelectDate2Activity.MaxDateKey, DateUtils.formatNow("yyyy-MM-dd"));
        // Only a default; both branches below overwrite the selected date.
        intent.putExtra(SelectDate2Activity.selectedDateKey, startDate);

        if (flag == 1) {
            intent.putExtra(SelectDate2Activity.minDateKey, "2000-01-01");
            intent.putExtra(SelectDate2Activity.titleKey, R.string.title_dlg_begin_date_please);
            intent.putExtra(SelectDate2Activity.selectedDateKey, startDate);
        } else if (flag == 2) {
            intent.putExtra(SelectDate2Activity.titleKey, R.string.title_dlg_end_date_please);
            // The end picker cannot go below the chosen start; if no start is set, a null minimum
            // is passed.
            intent.putExtra(SelectDate2Activity.minDateKey, startDate);
            intent.putExtra(SelectDate2Activity.selectedDateKey, endDate);
        }
        startActivityForResult(intent, flag);
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            if (checkAndFillQuery()) {
                Intent intent = new Intent();
                // Handing back the condition under TAG with RESULT_OK is how the caller receives
                // the filters; the screen finishes only after validation passes.
                intent.putExtra(TAG, queryCondition);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (view == checkTimeStartView) {
            openDatePicker(1);
        } else if (view == checkTimeEndView) {
            openDatePicker(2);
        } else if (view == orderStateView) {
            showOrderStates(orderStateOptions);
        } else if (view == choosePatientView) {
            Intent patientList = new Intent(this, PatientListActivity.class);
            patientList.putExtra(PatientListActivity.EXTRA_ACTIVITY_FLAG, "4");
            // Request code 3 is handled in onActivityResult, which reads a PatientInfo from the
            // "patientInfo" extra.
            startActivityForResult(patientList, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picked date is reformatted with dashes to match the yyyy-MM-dd pattern used
                // by compareDates. Chip styles are reset because a hand-picked date no longer
                // matches any preset period.
                startDate = DateUtils.formatDashDate(data.getStringExtra(SelectDate2Activity.selectedDateKey));
                checkTimeStartView.setText(startDate);
                periodSelect.resetChipStyles();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                endDate = DateUtils.formatDashDate(data.getStringExtra(SelectDate2Activity.selectedDateKey));
                checkTimeEndView.setText(endDate);
                periodSelect.resetChipStyles();
            }
        }else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                PatientInfo patient = data.getParcelableExtra("patientInfo");
                // Only the patient's name is used; it fills the free-text name field, which the
                // user can still edit.
                treatPeopleNameView.setText(patient.getPatientName());
            }
        }
    }
}
