/*
 * Shows ReportItem rows in a list view built for use inside a scroll view, plus a marker for
 * abnormal results. setReports installs a new adapter over the given list, and each row is a
 * TestReportItemView. Binding a row whose result flag is "2" shows the marker; any other flag
 * hides it.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.ReportItem;
import com.my.androidlib.util.AndroidUtils;
import com.valdania.lzbaseapp.views.ListViewForScrollView;

import java.util.ArrayList;

public class TestReportPanel extends RelativeLayout {

	private ListViewForScrollView resultList;
	
	public TestReportPanel(Context context) {
		super(context);
		initView(context);
	}

	public TestReportPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public TestReportPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public TestReportPanel(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}
	

	/**
	 *	 报告适配器
	 */
	private ReportAdapter adapter;
	
	/**
	 * 	报告列表
	 */
	private ArrayList<ReportItem> reports;
	
	/**
	 * 	是否有异常项标识
	 */
	private TextView resultFlag;
	
	/**
	 * Field initializers run after the superclass constructor and before initView, so this holds
	 * the view's context by the time the adapter uses it.
	 */
	private Context context = getContext();
	public void initView(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_test_report_panel, context, this);
		resultList = (ListViewForScrollView) findViewById(R.id.lv_test_report);
		resultFlag=(TextView) findViewById(R.id.tv_resultflag);//是否有异常项标识
	}
	
	/**
	 *	 设置列表 
	 * @param reports
	 */
	public void setReports(ArrayList<ReportItem> reports) {
		// A null or empty list makes the list invisible but keeps its space, and leaves any
		// earlier adapter and reports in place.
		if (reports != null && reports.size() > 0) {
			resultList.setVisibility(View.VISIBLE);
			this.reports = reports;
			// The adapter reads the reports field directly, so that field must be assigned before
			// the adapter is built.
			adapter = new ReportAdapter();
			resultList.setAdapter(adapter);
		}
		else {
			resultList.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 *  检查报告适配器
	 *
	 */
	public class ReportAdapter extends ArrayAdapter<ReportItem> {

			public ReportAdapter() {
				super(context, 0, reports);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ReportItem info = reports.get(position);
				// A recycled row is rebound only when its bound item differs by equals, so an
				// unchanged row skips both the bind and the marker update.
				if (null != convertView && convertView instanceof TestReportItemView) {
					TestReportItemView itemView = (TestReportItemView) convertView;
					if (!itemView.getTestReportInfo().equals(info)) {
						itemView.bind(info);
						// Each bind sets the marker, so its visibility follows the last row bound.
						if(info.getResultFlag().equals("2")){
							resultFlag.setVisibility(View.VISIBLE);
						}else{
							resultFlag.setVisibility(View.GONE);
						}
					}
				}
				else {
					TestReportItemView itemView = new TestReportItemView(context);
					itemView.bind(info);
					convertView = itemView;
					if(info.getResultFlag().equals("2")){
						resultFlag.setVisibility(View.VISIBLE);
					}else{
						resultFlag.setVisibility(View.GONE);
					}
				}
				return convertView;
			}
		}
}
