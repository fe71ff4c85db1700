/*
 * A RelativeLayout exposing a report type and hospital info through getters; neither private field
 * is assigned here, and the protected constructor admits only subclasses and this package.
 */
package com.valdania.genuserclient.view;

import android.widget.RelativeLayout;

import com.valdania.api.model.HospitalInfo;
import com.valdania.genuserclient.model.ReportType;

public class ReportInfoLayout extends RelativeLayout {

	private ReportType report;
	private HospitalInfo hospitalInfo;

	/**
	 * @return the report
	 */
	public ReportType getReport() {
		return report;
	}

	/**
	 * @return the hospitalinfo
	 */
	public HospitalInfo getHospitalInfo() {
		return hospitalInfo;
	}

	protected ReportInfoLayout() {
		super(null);
	}

}
