/*
 * Shows a list of test reports inside a panel with a single result-flag marker. setReports stores
 * the list and attaches a fresh TestReportAdapter, whose getView builds or reuses
 * BaseTestReportItemView rows and toggles the panel's resultFlagView as each row is bound.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.TestReportInfo;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

public class TestReportPanel extends RelativeLayout {
	private ListViewForScrollView reportList;//报告列表
	private ArrayList<TestReportInfo> reports;
	private TestReportAdapter adapter;
	/**
	 * Field initializers run after the super constructor, so getContext already returns the
	 * constructor's context here.
	 */
	private Context context = getContext();
	private TextView resultFlagView;
	
	public TestReportPanel(Context context) {
		super(context);
		initView(context);
	}

	public TestReportPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public TestReportPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public TestReportPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public void initView(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_base_test_report_panel, context, this);
		reportList = (ListViewForScrollView) findViewById(R.id.lv_test_report);
		resultFlagView = (TextView)findViewById(R.id.tv_resultflag);
	}

	public void setReports(ArrayList<TestReportInfo> reports) {
		// A null or empty list hides the list with INVISIBLE, keeping its space, and leaves the
		// earlier reports and adapter in place.
		if (reports != null && reports.size() > 0) {
			reportList.setVisibility(View.VISIBLE);
			this.reports = reports;
			adapter = new TestReportAdapter();
			reportList.setAdapter(adapter);
		} else {
			reportList.setVisibility(View.INVISIBLE);
		}
	}

	public class TestReportAdapter extends ArrayAdapter<TestReportInfo> {

		@SuppressWarnings("unchecked")
		public TestReportAdapter() {
			// Resource id 0 is passed because getView builds rows itself; the adapter is backed by
			// the panel's current reports list.
			super(context, 0, reports);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TestReportInfo report = reports.get(position);
			View v = null;
			// A null convertView or one of another type means a new row must be built and bound.
			if (convertView == null || !(convertView instanceof BaseTestReportItemView)) {
				v = new BaseTestReportItemView(context);
				((BaseTestReportItemView)v).bind(report);
				// There is one marker for the whole panel, so a row with flag "2" shows it and any
				// other row hides it; the last row bound decides what stays visible.
				if (report.getResultFlag().equals("2"))
					resultFlagView.setVisibility(View.VISIBLE);
				else
					resultFlagView.setVisibility(View.GONE);
			} else {
				BaseTestReportItemView view = (BaseTestReportItemView) convertView;
				// A reused row is rebound only when it holds a different report by equals, so a
				// row showing the same report skips both the bind and the marker update.
				if (!view.getTestReportInfo().equals(report)) {
					view.bind(report);
					if (report.getResultFlag().equals("2"))
						resultFlagView.setVisibility(View.VISIBLE);
					else
						resultFlagView.setVisibility(View.GONE);
				}
				v = convertView;
			}
			return v;
		}
	}

}
