/*
 * Shows a QR code for one study, next to its access number and patient name. The Study comes from
 * the launching intent or, after recreation, from saved state. initData then builds a getImage.htm
 * URL from ApiConfig.baseUrl, the study's hospital id and studyPk, and the logged-in user's id,
 * and encodes that URL into a square bitmap.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.my.androidlib.util.AndroidUtils;
import com.zxing.encoding.EncodingHandler;

public class Dicom2DImageActivity extends BaseActivity
{
    /**
     * Used both as the intent extra key and as the saved-state key.
     */
    public static final String studyKey = Dicom2DImageActivity.class.getName() + ".study";

    private Study study;

    private TextView checkNumberText;
    private TextView patientNameText;
    private ImageView qrImageView;
    private Context context;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_dicom2dimage);
        context = this;
        qrImageView = (ImageView) findViewById(R.id.iv_2dimage);
        checkNumberText = (TextView) findViewById(R.id.tv_checknumber);
        patientNameText = (TextView) findViewById(R.id.tv_patient_name);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_dicom2dimage);

        if(savedInstanceState != null)
        {
            study = savedInstanceState.getParcelable(studyKey);
        }
        else
        {
            study = getIntent().getParcelableExtra(studyKey);
        }

        Point point = new Point();
        AndroidUtils.getScreenSize(this,point);

        // The QR side is 70% of point.x as filled by getScreenSize, truncated to an int; for
        // example, 1080 gives 756.
        int min = (int) (point.x * 0.7f);

        // Each label comes from a string resource, with the study value appended directly.
        checkNumberText.setText(getResources().getString(R.string.label_name_access_number2)+study.getAccessNumber());
        patientNameText.setText(getResources().getString(R.string.label_name_patientname2)+study.getPatientName());

        // Any exception in this block, including one from encoding, is printed and reported to
        // the user. The image view is then left empty.
        try
        {
            // 产生一个URL的二维码图
            String baseUrl = ApiConfig.baseUrl+"/getImage.htm?";

            String em = "&fromUserType=2";
            String url;
            // AppState.user must be set at this point because its user id is read here; em is
            // appended last.
            url = baseUrl+"hospitalId="+study.getHospitalId()+"&studyPk="+study.getStudyPk()+"&fromUser="+AppState.user.getUserId()+em;

            if (!url.equals(""))
            {
                // min is passed as both width and height, and the launcher icon bitmap is passed
                // as the last argument to createQRImage.
                Bitmap qrCodeBitmap = EncodingHandler.createQRImage(url, min, min, BitmapFactory.decodeResource(resources, R.drawable.ic_launcher));
                qrImageView.setImageBitmap(qrCodeBitmap);
            }
            else
            {
                Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to create the QR code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the study lets initData rebuild the code without reading the intent again.
        outState.putParcelable(studyKey, study);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected int getWaitViewId() { return R.id.horizontal_pbr; }
}
