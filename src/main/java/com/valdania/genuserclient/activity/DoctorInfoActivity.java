/*
 * Fills a DoctorInfo with fixed literal name, resume, title and hospital values and shows it in
 * the profile text panel, without reading any intent data or sending any request.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.DoctorProfileTextPanel;
import com.valdania.lzbaseapp.base.BaseActivity;

public class DoctorInfoActivity extends BaseActivity {
    private DoctorProfileTextPanel doctorProfilePanel;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_doctor_info);
        this.doctorProfilePanel = (DoctorProfileTextPanel) findViewById(R.id.dptp_doctor_profile);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // Builds the info object locally rather than from the intent or saved state, so the panel
        // shows the same values on every creation, recreation included.
        DoctorInfo info = new DoctorInfo();
        info.setDoctorName("adfasdf");
        info.setDoctorResume("\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0\u963f\u51e1\u63d0");
        info.setDoctorTitle("\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08\u4e3b\u4efb\u533b\u5e08");
        info.setHospitalName("\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662\u6d59\u6c5f\u533b\u9662");
        doctorProfilePanel.setDoctorInfo(info);
    }
}
