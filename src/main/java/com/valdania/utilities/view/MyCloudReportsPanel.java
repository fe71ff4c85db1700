/*
 * Wraps an inflated AppBaseListView whose rows are RIS items (MyCloudRisReportItem) or LIS items
 * (MyCloudLisReportItem), picked by the type given to setReportType. Pull gestures, a tap on the
 * empty view, row taps, cloud-film taps and long presses are all passed on to one
 * ReportPanelListener along with the current reportType. Each of these relays does nothing while
 * no listener is set. Row listeners are attached in onItemCreated, and that method casts each row
 * by reportType.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valdania.api.model.ExamineRecord;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * 检验/检查报告列表
 */
public class MyCloudReportsPanel<T extends Parcelable> extends FrameLayout {
    private AppBaseListView listView;
    /**
     * 0 selects RIS rows and any other value selects LIS rows; the value is also passed back
     * unchanged with every listener callback.
     */
    private int reportType;
    /**
     * The one receiver for all events; it is null until setOnReportPanelLister is called, and
     * every relay checks for null first.
     */
    private ReportPanelListener listener;

    public interface ReportPanelListener {
        void onItemClicked ( Object report, int reportType);
        void onCloudFilmClicked (ExamineRecord risReport);
        void onItemLongClicked(Object report, int reportPanelType);
        void onLoadRequested(int type, int loadType);
    }

    public void setOnReportPanelLister( ReportPanelListener listener) {
        this.listener = listener;
    }

    public MyCloudReportsPanel(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public MyCloudReportsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MyCloudReportsPanel(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        AndroidUtils.inflateInto(R.layout.base_view_ris_reports_panel, context, this);

        listView = (AppBaseListView) findViewById(R.id.lv_report_list);

        // Pull gestures start disabled, so the two refresh callbacks below fire only after the
        // inner list's mode is changed elsewhere.
        listView.getInnerListView().setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    // Pull-down sends load type 2, the same code a tap on the empty view sends;
                    // pull-up sends 1.
                    listener.onLoadRequested(reportType, 2);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onLoadRequested(reportType, 1);
                }
            }
        });

        // The empty view shows a no-report prompt, and with F5 enabled a tap on it asks the
        // listener for a reload with load type 2.
        listView.getEmptyView().setPrompt(getResources().getString(R.string.info_no_checkreport));
        listView.getEmptyView().setF5Enabled(true);
        listView.getEmptyView().setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View parent, View child,
                                    int position) {
                if (listener != null) {
                    listener.onLoadRequested(reportType, 2);
                }
            }
        });

        listView.setDividerHeight(0.0F);
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
            @Override
            public void onItemCreated(View item, Parcelable data) {
                // Runs once for each created row; the cast assumes the row class that
                // setReportType chose for the current reportType.
                if (reportType == 0) {
                    final MyCloudRisReportItem risItem = (MyCloudRisReportItem) item;
                    risItem.setOnButtonClickListener(new OnChildClickListener() {

                        @Override
                        public void onItemClick(View parent, View child,
                                                int position) {
                            // RIS rows report whole-row taps as BUTTON_ITEM and cloud-film taps as
                            // BUTTON_CLOUD_FILM; any other code is ignored.
                            if (position == MyCloudRisReportItem.BUTTON_ITEM) {
                                // 点击Item
                                if (listener != null) {
                                    listener.onItemClicked(risItem.getData(), reportType);
                                }
                            } else if (position == MyCloudRisReportItem.BUTTON_CLOUD_FILM) {
                                if (listener != null) {
                                    listener.onCloudFilmClicked(risItem.getData());
                                }
                            }
                        }

                    });
                } else {
                    final MyCloudLisReportItem lisItem = (MyCloudLisReportItem) item;
                    lisItem.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClicked(lisItem.getData(), reportType);
                            }
                        }
                    });
                }
                // Returning true consumes the long press, so no normal click follows it; the press
                // is consumed even when no listener is set.
                item.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if(listener != null){
                            // Here the row kind is told by its class, not by reportType.
                            if(item instanceof MyCloudLisReportItem){
                                MyCloudLisReportItem lisItem = (MyCloudLisReportItem) item;
                                listener.onItemLongClicked(lisItem.getData(), reportType);
                            }else{
                                MyCloudRisReportItem risItem = (MyCloudRisReportItem) item;
                                listener.onItemLongClicked(risItem.getData(), reportType);
                            }
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onItemBound(View view, Parcelable enumerator) {
            }

            @Override
            public void onDataLoaded(ArrayList array) {

            }
        });
    }

    /**
     * Sets the class name the list uses to create rows: 0 gives RIS rows and any other value gives
     * LIS rows.
     */
    public void setReportType(int type) {
        reportType = type;

        if (type == 0) {
            listView.setItemViewClassName(MyCloudRisReportItem.class.getName());
        } else {
            listView.setItemViewClassName(MyCloudLisReportItem.class.getName());
        }
    }

    public void setDataList(ArrayList<T> data) {
        listView.setListData(data, false);
    }
    public void clearList() {
        listView.refresh();
    }

    /**
     * Unchecked cast: the list holds whatever setDataList last gave it, so T must match the row
     * type in use.
     */
    public ArrayList<T> getDataList() {
        return (ArrayList<T>) listView.getInnerListView().getDataList();
    }

    public AppBaseListView getBaseListView() {
        return this.listView;
    }

}
