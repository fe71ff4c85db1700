/*
 * Menu screen with three entries, each of which opens another activity when tapped. initLayout
 * gives each EntryItemView its icon and name and registers this activity as its click listener.
 * onClick then compares the clicked view by identity to pick the target class.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.view.EntryItemView;

/**
 * 我的云
 */

public class MyCloudActivity extends BaseActivity implements View.OnClickListener {
    private EntryItemView examineReportItem;//检查报告
    private EntryItemView caseDocumentItem;//病历文档
    private EntryItemView dicomItem;//dicom

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_mycloud);

        // Each entry goes through the same three steps. An entry without setOnClickListener(this)
        // would never reach onClick.
        examineReportItem = (EntryItemView) findViewById(R.id.eiv_examine_test_report);
        examineReportItem.setIcon(R.mipmap.icon_check_cloud);
        examineReportItem.setItemName(R.string.label_examine_test_report);
        examineReportItem.setOnClickListener(this);

        caseDocumentItem = (EntryItemView) findViewById(R.id.eiv_case_document);
        caseDocumentItem.setIcon(R.mipmap.icon_medhistory_cloud);
        caseDocumentItem.setItemName(R.string.label_case_document);
        caseDocumentItem.setOnClickListener(this);

        dicomItem = (EntryItemView) findViewById(R.id.eiv_dicom);
        dicomItem.setIcon(R.mipmap.iconimg_clouddisk);
        dicomItem.setItemName(R.string.label_dicom);
        dicomItem.setOnClickListener(this);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the three fields. A click from any other view
        // builds this intent but starts nothing.
        Intent intent = new Intent();

        if (v == examineReportItem) {
            intent.setClass(this, MyCloudRisAndLisActivity.class);

            startActivity(intent);
        }
        else if (v == caseDocumentItem) {
            intent.setClass(this, CaseDocumentActivity.class);

            startActivity(intent);
        }
        else if (v == dicomItem) {
            intent.setClass(this, DicomCloudListActivity.class);

            startActivity(intent);
        }
    }
}
