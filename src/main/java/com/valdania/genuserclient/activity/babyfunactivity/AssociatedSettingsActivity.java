/*
 * A settings screen with two rows. One row opens BindPregnantWomanActivity with a useFlag that
 * depends on whether AppState.gravidaList has entries. The other row opens a dialog for choosing a
 * monitoring length. initLayout builds five length options, marks the one equal to the length
 * stored through ActivityHelper, and shares that list with the dialog. In the dialog, a tap
 * toggles the check marks on the list, OK saves the checked option and updates the row, and Cancel
 * resets the marks to the stored length.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.adapter.BaseItemAdapter;
import com.valdania.genuserclient.model.LengthItemInfo;
import com.valdania.genuserclient.util.ActivityHelper;
import com.my.androidlib.widget.TextItemView;

import java.util.ArrayList;

public class AssociatedSettingsActivity extends BaseActivity {
    private TextItemView womanInfoItem;
    private TextItemView monitorLengthItem;
    private ActivityHelper settingsStore;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_associated_settings);

        womanInfoItem = (TextItemView) findViewById(R.id.tf_woman_info);
        monitorLengthItem = (TextItemView) findViewById(R.id.tf_monitoring_length);
        settingsStore = new ActivityHelper(this);
        styleItem(womanInfoItem, getResources().getString(R.string.title_act_pregnant_info));
        styleItem(monitorLengthItem, getResources().getString(R.string.lable_monitoring_length));

        // The list is final so the listeners can capture it. The same LengthItemInfo objects are
        // reused each time the dialog opens, so their check marks carry over from one opening to
        // the next.
        final ArrayList<LengthItemInfo> lengths = new ArrayList<LengthItemInfo>();
        LengthItemInfo info;

        info = new LengthItemInfo();
        info.setName(getResources().getString(R.string.lable_tow_minute));
        info.setLength(20);
        lengths.add(info);

        info = new LengthItemInfo();
        info.setName(getResources().getString(R.string.lable_three_minute));
        info.setLength(30);
        lengths.add(info);

        info = new LengthItemInfo();
        info.setName(getResources().getString(R.string.lable_four_minute));
        info.setLength(40);
        lengths.add(info);

        info = new LengthItemInfo();
        info.setName(getResources().getString(R.string.lable_five_minute));
        info.setLength(50);
        lengths.add(info);

        info = new LengthItemInfo();
        info.setName(getResources().getString(R.string.lable_six_minute));
        info.setLength(60);
        lengths.add(info);

        // The lengths are distinct, so at most one option matches. If the stored length matches
        // none, the row text stays unset and nothing is checked.
        for (LengthItemInfo item : lengths) {
            if (item.getLength() == settingsStore.getMonitorLength()) {
                monitorLengthItem.setText(item.getName());
                item.setChecked(true);
            }
        }

        monitorLengthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonitorLengthDialog(lengths);
            }
        });

        womanInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AssociatedSettingsActivity.this, BindPregnantWomanActivity.class);

                // A non-empty AppState.gravidaList selects the other useFlag value.
                if (AppState.gravidaList != null && AppState.gravidaList.size() != 0) {
                    intent.putExtra("useFlag", "griavdainfo");
                } else {
                    intent.putExtra("useFlag", "bindGriavda");
                }

                startActivity(intent);
            }
        });
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time. The value view is disabled and grayed.
     */
    private void styleItem(TextItemView item, CharSequence text) {
        TextView lableView = item.getLabelTextView();
        lableView.setTextColor(getResources().getColor(R.color.black));
        lableView.setText(text);
        lableView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_1));

        TextView valueView = item.getValueTextView();
        valueView.setEnabled(false);
        valueView.setTextColor(getResources().getColor(R.color.gray_bg));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_1));
    }

    private void showMonitorLengthDialog(final ArrayList<LengthItemInfo> lengths) {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        final Dialog dlg = new Dialog(this, R.style.TANCStyle);
        dlg.setCancelable(false);

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.select_monitor_length_list, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(getString(R.string.lable_monitoring_length));
        dlg.setContentView(view);
        Window dialogWindow = dlg.getWindow();
        dialogWindow.setWindowAnimations(R.style.down);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is three fifths of the screen width; for example, a 1080-pixel-wide screen
        // gives 648.
        lp.width = outMetrics.widthPixels * 3 / 5;
        dialogWindow.setAttributes(lp);

        ListView mListView = (ListView) view.findViewById(R.id.lv_reason);

        final BaseItemAdapter adapter = new BaseItemAdapter(this, lengths);
        // 按单项高度计算列表高度，最多显示5项
        View listItem = adapter.getView(0, null, mListView);
        // Measuring with 0,0 uses unspecified specs, so the item reports its natural height.
        listItem.measure(0, 0);
        int count = adapter.getCount();
        int listViewHeight = 0;
        if (count >= 5) {
            listViewHeight = (listItem.getMeasuredHeight() + mListView.getDividerHeight()) * 5;
        } else {
            listViewHeight = (listItem.getMeasuredHeight() + mListView.getDividerHeight()) * count;
        }

        // The height is set on the existing layout params before the adapter is attached, so the
        // first layout already uses it.
        mListView.getLayoutParams().height = listViewHeight;
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped option and clears the others, so at most one is checked, and
                // tapping the checked one leaves none. The change is made on the shared list at
                // once, and Cancel restores the marks of the stored length.
                if (lengths.get(position).isChecked()) {
                    lengths.get(position).setChecked(false);
                } else {
                    lengths.get(position).setChecked(true);
                }
                for (int i = 0; i < lengths.size(); i++) {
                    if (i != position) {
                        lengths.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.bt_cancel_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (LengthItemInfo item : lengths) {
                    // Each mark is reset from the stored length, so changes made in the dialog are
                    // undone.
                    item.setChecked(item.getLength() == settingsStore.getMonitorLength());
                }
                dlg.dismiss();
            }
        });

        view.findViewById(R.id.bt_ok_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one option is checked, so at most one length is saved. If none is
                // checked, OK neither saves nor dismisses, and the dialog stays open.
                for (int i = 0; i < lengths.size(); i++) {
                    if (lengths.get(i).isChecked()) {
                        settingsStore.setMonitorLength(lengths.get(i).getLength());
                        monitorLengthItem.setText(lengths.get(i).getName());
                        dlg.dismiss();
                    }
                }
            }
        });


        dlg.show();
        dlg.setCanceledOnTouchOutside(true);

    }

}
