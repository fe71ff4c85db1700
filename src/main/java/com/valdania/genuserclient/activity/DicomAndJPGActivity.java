/*
 * Shows the outcome carried in a DicomActivityData and offers two ways to view a study. A JPG
 * button opens the image URLs, and a DICOM button hands the study to DicomReadyActivity and waits
 * for its result. The data arrives as a Parcelable extra and is kept in saved state.
 * DicomReadyActivity's reply returns in onActivityResult under request code 1: a cancel can lead
 * to a viewer download screen or an error dialog, and result 1000 opens the returned URL in
 * Html5ViewActivity. A third clickable text sends an image-list request, and the first Study in
 * the response opens DicomInformationActivity.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.Study;
import com.valdania.api.SpecialImgRequest;
import com.valdania.api.request.HospitalStudyPageRequest;
import com.valdania.api.response.ImageListResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class DicomAndJPGActivity extends BaseActivity
{
    public static final String activityDataKey = DicomAndJPGActivity.class.getName() + ".ActivityData";

    /**
     * Carries studyPk, hospital id, image URLs, a status and a message between screens. It has
     * setters only; the activity reads the fields directly, and initData treats status 1 as
     * success.
     */
    public static class DicomActivityData implements Parcelable {
        private String studyPk;
        private String hospitalId;
        private ArrayList<String> imageUrls;
        private int status;
        private String message;

        public void setStudyPk(String studyPk) {
            this.studyPk = studyPk;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match readFromParcel exactly: studyPk, hospitalId, imageUrls,
            // status, message. Reordering either side shifts every field read after it.
            dest.writeString(studyPk);
            dest.writeString(hospitalId);
            dest.writeStringList(imageUrls);
            dest.writeInt(status);
            dest.writeString(message);
        }

        public DicomActivityData readFromParcel(Parcel src)
        {
            studyPk = src.readString();
            hospitalId = src.readString();
            // readStringList fills an existing list, so a new list is created first.
            imageUrls = new ArrayList<String>();
            src.readStringList(imageUrls);
            status = src.readInt();
            message = src.readString();
            return this;
        }

        /**
         * Android looks up this static CREATOR field to rebuild the type from a Parcel;
         * createFromParcel starts from an empty instance and fills it.
         */
        public static final Creator<DicomActivityData> CREATOR = new Creator<DicomActivityData>() {
            @Override
            public DicomActivityData createFromParcel(Parcel source) {
                return new DicomActivityData().readFromParcel(source);
            }

            @Override
            public DicomActivityData[] newArray(int size) {
                return new DicomActivityData[size];
            }
        };
    }

    private DicomActivityData activityData;

    private Button viewDicomButton;
    private Button viewJpgButton;
    private ViewGroup container;
    private ImageView iconImage;
    private TextView promptText;
    private TextView immediateSaveText;

    /**
     * Holds the last value from getNetworkType; only 0, 3 and 4 lead to any action.
     */
    private int trafficType;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // The JPG button opens the image viewer at once, without the canDeliverResult check
            // that the other two paths make.
            if (v == viewJpgButton)
            {
                Intent intent = new Intent(DicomAndJPGActivity.this, ImageViewActivity2.class);
                intent.putStringArrayListExtra(ImageViewActivity2.EXTRA_URL_LIST,activityData.imageUrls);
                startActivity(intent);
            }
            else if (v == viewDicomButton)
            {
                if (!canDeliverResult())
                    return;

                String studyPk = activityData.studyPk;
                // A null studyPk, an empty one or the string "0" stops here with a toast, and
                // nothing is launched.
                if (studyPk == null || "".equals(studyPk) || "0".equals(studyPk)) {
                    ToastUtil.show(DicomAndJPGActivity.this, R.string.text_toast_have_no_auth_for_watching_dicom);
                    return;
                }

                trafficType = AndroidUtils.getNetworkType(DicomAndJPGActivity.this);
                // Type 4 launches DicomReadyActivity at once with a Study that holds only the
                // hospital id and studyPk. Request code 1 routes the reply to onActivityResult.
                if (trafficType == 4)
                {
                    Study study = new Study();
                    study.setHospitalId(activityData.hospitalId);
                    study.setStudyPk(activityData.studyPk);

                    Intent i = new Intent(DicomAndJPGActivity.this,DicomReadyActivity.class);
                    i.putExtra("orderId", "");
                    i.putExtra("study", study);
                    startActivityForResult(i, 1);
                }
                else if (trafficType == 3)
                {
                    // Type 3 asks first: only the positive button starts the same launch, and the
                    // negative button just closes the dialog. Any type other than 0, 3 or 4 does
                    // nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DicomAndJPGActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.traffic_remind_title)
                            .setMessage(R.string.traffic_remind_message)
                            .setPositiveButton(R.string.continue_next, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Study study = new Study();
                                    study.setHospitalId(activityData.hospitalId);
                                    study.setStudyPk(activityData.studyPk);
                                    Intent i = new Intent(DicomAndJPGActivity.this, DicomReadyActivity.class);
                                    i.putExtra("orderId", "");
                                    i.putExtra("study", study);
                                    startActivityForResult(i, 1);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.menu_cancel_reg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                else if (trafficType == 0)
                {
                    MessageUtil.showMessage(DicomAndJPGActivity.this, R.string.networktype_invalid);
                }
            }
            else if (v == immediateSaveText) {
                if (!canDeliverResult())
                    return;

                // Priority 1 is how onRequestFinished recognizes this image-list request.
                HospitalStudyPageRequest apiRequest = new HospitalStudyPageRequest();
                apiRequest.setHospitalId(activityData.hospitalId);
                apiRequest.setStudyId(activityData.studyPk);
                apiRequest.setPriority(1);
                SpecialImgRequest api = new SpecialImgRequest(DicomAndJPGActivity.this);
                api.execute(apiRequest);
                showLoadingDefault(apiRequest);
            }
        }
    };

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_dicom_and_jpg);
        viewDicomButton = (Button) findViewById(R.id.btn_view_dicom);
        viewDicomButton.setOnClickListener(clickListener);
        viewJpgButton = (Button) findViewById(R.id.btn_view_jpg);
        viewJpgButton.setOnClickListener(clickListener);
        container = (ViewGroup) findViewById(R.id.ll_container2);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        promptText = (TextView) findViewById(R.id.tv_prompt_text);
        immediateSaveText = (TextView) findViewById(R.id.tv_immediate_save);
        immediateSaveText.setOnClickListener(clickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_dicom_and_jpg);

        // activityData must be present in one of the two sources, because its status and message
        // are read right away.
        if (savedInstanceState != null) {
            activityData = savedInstanceState.getParcelable(activityDataKey);
        } else {
            activityData = getIntent().getParcelableExtra(activityDataKey);
        }

        // Any status other than 1 shows the failure icon and hides the button container; status 1
        // shows the success icon and the container. The message is shown in both cases.
        if(activityData.status != 1)
        {
            iconImage.setImageResource(R.drawable.iconfalse_all);
            promptText.setText(activityData.message);
            immediateSaveText.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
        else
        {
            iconImage.setImageResource(R.drawable.iconsuc_all);
            promptText.setText(activityData.message);
            immediateSaveText.setVisibility(View.VISIBLE);

            container.setVisibility(View.VISIBLE);
        }

        immediateSaveText.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(activityDataKey, activityData);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // Only the priority-1 request is handled; when handleResponse reports failure, this method
        // does nothing more.
        if (request.getPriority() == 1) {
            ImageListResponse response2 = new ImageListResponse();

            if (response2.handleResponse(this, result)) {
                ArrayList<Study> arrImageList = response2.getImageList();
                if (arrImageList != null && arrImageList.size() != 0) {
                    // Only the first Study in the list is used.
                    Study study = arrImageList.get(0);
                    Intent intent = new Intent(this, DicomInformationActivity.class);
                    intent.putExtra(DicomInformationActivity.studyInfoKey, study);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, R.string.text_toast_nodicom);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the DicomReadyActivity launch from either network path.
        if (requestCode == 1)
        {
            // A cancel that has data carries errMsg and failCode, and failCode reads as 0 when it
            // is absent.
            if (resultCode == RESULT_CANCELED && data != null) {
                String errMsg = data.getStringExtra("errMsg");
                int failCode = data.getIntExtra("failCode", 0);
                // failCode 2 opens DownloadApkActivity only when the user's viewer URL is not
                // blank; otherwise nothing is shown.
                if (failCode == 2) {
                    if(!StringUtils.isBlank(AppState.user.getDicomViewerUrl()))
                    {
                        Intent intent = new Intent(this,DownloadApkActivity.class);
                        // The title is passed as a resource id (an int), while content is passed
                        // as resolved text.
                        intent.putExtra("title",R.string.title_act_dicomviewer_download);
                        intent.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
                        intent.putExtra("content",getResources().getString(R.string.info_dicomviewer_download));
                        startActivity(intent);
                    }
                }
                else if (!StringUtils.isBlank(errMsg))
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_dlg_sys_err)
                            .setMessage(errMsg)
                            .setPositiveButton(R.string.button_ok, null)
                            .show();
            } else if (resultCode == 1000) {
                // Result 1000 carries the viewer URL and view type under DicomReadyActivity's
                // keys, and both are passed unchanged to Html5ViewActivity.
                String url = data.getStringExtra(DicomReadyActivity.urlKey);
                String viewType = data.getStringExtra(DicomReadyActivity.viewTypeKey);

                // 跳转到查看dicom影像的webView
                Intent intent = new Intent(this, Html5ViewActivity.class);
                intent.putExtra(Html5ViewActivity.URL_FLAG, url);
                intent.putExtra(Html5ViewActivity.VIEW_TYPE, viewType);
                startActivity(intent);
            }
        }

    }
}
