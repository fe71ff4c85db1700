/*
 * Draws one report tile as stacked layers inside a single RelativeLayout. The layers are the
 * picture, uploading or loading progress, an upload-failed notice, an add-attachment button, a
 * report-type bar and a DICOM info panel. Most show* methods first call hideAllViews, so only one
 * main layer is visible, and then show their own. The report-type bar is the exception: it can sit
 * over the picture as either a prompt or a type and date. A delete toggle overlays the tile and is
 * driven on its own. Images load through a caller-supplied ImageLoader, and each request gets a
 * fresh AppState.nextSequence() value.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CheckType;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

public class CheckReportImageView extends RelativeLayout{
    private ImageView pictureView;
    private View uploadingView;
    private TextView uploadingText;
    private View uploadFailView;
    private View addAttachmentView;
    private View reportTypeView;
    private View promptView;
    private TextView reportTypeText;
    private TextView reportDateText;
    private ImageView deleteView;
    private View dicomInfoView;
    private TextView dicomDateText;
    private TextView dicomPatientNameText;
    private TextView dicomModalityText;
    private TextView dicomInstituteText;
    /**
     * The layers that hideAllViews resets. promptView and deleteView are not in it, so they keep
     * their visibility across state changes.
     */
    private View[] hideableViews;
    /**
     * A position the caller stores on the tile. This class only keeps it and hands it back.
     */
    private int index;
    @SuppressLint("NewApi")
    public CheckReportImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public CheckReportImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CheckReportImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckReportImageView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The background is set before inflating, and showAddAttachment sets it again to the same
        // drawable.
        setBackgroundResource(R.drawable.check_report_bg_new);

        // The layout is appended as children of this view, so findViewById below resolves inside
        // the tile.
        AndroidUtils.inflateAppend(R.layout.view_check_report, context, this);

        pictureView = (ImageView) findViewById(R.id.iv_pic);
        pictureView.setVisibility(View.INVISIBLE);

        uploadingView = findViewById(R.id.ll_uploading);
        uploadingView.setVisibility(View.INVISIBLE);
        uploadingText = (TextView) findViewById(R.id.tv_uploading);

        uploadFailView = findViewById(R.id.tv_uploadfail);
        ((TextView) uploadFailView).setText(Html.fromHtml(getResources().getString(R.string.info_uploadfail)));
        uploadFailView.setVisibility(View.INVISIBLE);

        // Unlike the other layers, this one is not hidden here, so a new tile starts showing the
        // add-attachment control.
        addAttachmentView = findViewById(R.id.ll_add_attachment);

        reportTypeView = findViewById(R.id.rl_check_report_type);
        reportTypeView.setVisibility(View.INVISIBLE);
        promptView = findViewById(R.id.tv_check_report_prompt);
        reportTypeText = (TextView) findViewById(R.id.tv_check_report_type);
        reportDateText = (TextView) findViewById(R.id.tv_check_report_date);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setVisibility(View.INVISIBLE);
        dicomInfoView = findViewById(R.id.ll_dicom_info);
        dicomInfoView.setVisibility(View.INVISIBLE);
        dicomDateText = (TextView) findViewById(R.id.tv_dicom_date);
        dicomPatientNameText = (TextView) findViewById(R.id.tv_dicom_patientname);
        dicomModalityText = (TextView) findViewById(R.id.tv_dicom_modality);
        dicomInstituteText = (TextView) findViewById(R.id.tv_dicom_institute);
        hideableViews = new View[] { pictureView, uploadingView,
                uploadFailView, addAttachmentView, reportTypeView ,dicomInfoView};
    }

    public void hideAllViews() {
        for (int i = 0; i < hideableViews.length; i++) {
            hideableViews[i].setVisibility(View.INVISIBLE);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDicomInfo(Study study) {
        // A null study changes nothing. Otherwise the other layers are cleared, and a blank
        // patient name or hospital name shows info_unkown.
        if (study != null) {
            hideAllViews();
            dicomInfoView.setVisibility(View.VISIBLE);
            dicomDateText.setText(study.getStudyDate());
            dicomDateText.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(study.getPatientName())) {
                dicomPatientNameText.setText(R.string.info_unkown);
            } else {
                dicomPatientNameText.setText(study.getPatientName());
            }
            dicomModalityText.setText(study.getModality());
            if (StringUtils.isBlank(study.getHospitalName())) {
                dicomInstituteText.setText(R.string.info_unkown);
            } else {
                dicomInstituteText.setText(study.getHospitalName());
            }
        }
    }

    public void showLocalImage(String localPath, ImageLoader loader,
            int width, int height,boolean isFromFile) {
        // Other layers are cleared only when isFromFile is true. Otherwise the picture is shown on
        // top of whatever is already visible.
        if (isFromFile) {
            hideAllViews();
        }
        pictureView.setVisibility(View.VISIBLE);
        String idString = "local://" + localPath;
        loader.displayResized(AppState.nextSequence(), idString, idString,
                width, height, pictureView);
    }

    public void showImage(String imgId, String imgURL, ImageLoader loader,
            int width, int height, boolean hideOtherViews) {
        if (hideOtherViews) {
            hideAllViews();
        }
        pictureView.setVisibility(View.VISIBLE);
        loader.displayResized(AppState.nextSequence(), imgId, imgURL, width,
                height, pictureView);
    }

    /**
     * The name comes from the type lookup on AppState.config. An unknown type shows
     * info_unkown.
     */
    public void showReportType(String type, String date) {
        // The lookup goes through the check types in the shared AppState.config, so that config
        // must be loaded before this is called.
        CheckType reportType = AppState.config
                .findCheckType(type);
        String reportTypeStr;
        if (reportType != null) {
            reportTypeStr = reportType.getName();
        } else {
            reportTypeStr = getContext().getResources().getString(
                    R.string.info_unkown);
        }
        // The prompt is hidden so it does not overlap the type and date text, which sit in the
        // same bar.
        promptView.setVisibility(View.INVISIBLE);
        reportTypeText.setText(reportTypeStr);
        reportTypeText.setVisibility(View.VISIBLE);
        reportDateText.setVisibility(View.VISIBLE);
        reportDateText.setText(date);
        reportTypeView.setVisibility(View.VISIBLE);
    }
    /**增加自定义检查类型**/
    public void showCustomReportType(String type, String date) {
        // This is the same as showReportType, except the name is looked up with
        // findOtherReportType in the config.
        CheckType reportType = AppState.config
                .findOtherReportType(type);
        String reportTypeStr;
        if (reportType != null) {
            reportTypeStr = reportType.getName();
        } else {
            reportTypeStr = getContext().getResources().getString(
                    R.string.info_unkown);
        }
        promptView.setVisibility(View.INVISIBLE);
        reportTypeText.setText(reportTypeStr);
        reportDateText.setText(date);
        reportTypeText.setVisibility(View.VISIBLE);
        reportDateText.setVisibility(View.VISIBLE);
        reportTypeView.setVisibility(View.VISIBLE);
    }
    public void showPrompt() {
        promptView.setVisibility(View.VISIBLE);
        reportTypeText.setVisibility(View.INVISIBLE);
        reportDateText.setVisibility(View.INVISIBLE);
        // The bar is made visible while the type and date texts are hidden, so the prompt is the
        // only content in it.
        reportTypeView.setVisibility(View.VISIBLE);
    }

    public void hideUploading() {
        uploadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The uploaded picture with the prompt to fill in the report information.
     */
    public void showUploadSuccess() {
        // This does not call hideAllViews. Only the uploading and failed layers are cleared, and
        // an add-attachment or DICOM layer that is showing stays up.
        uploadingView.setVisibility(View.INVISIBLE);
        uploadFailView.setVisibility(View.INVISIBLE);
        pictureView.setVisibility(View.VISIBLE);
        showPrompt();
    }

    /**
     * The same layout as the report-type bar, but with the caller's text used as given and no
     * config lookup.
     */
    public void showReportInfo(String title, String description) {
        promptView.setVisibility(View.INVISIBLE);
        reportTypeText.setText(title);
        reportDateText.setText(description);
        reportTypeText.setVisibility(View.VISIBLE);
        reportDateText.setVisibility(View.VISIBLE);
        reportTypeView.setVisibility(View.VISIBLE);
    }

    public void showAddAttachment() {
        hideAllViews();
        setBackgroundResource(R.drawable.check_report_bg_new);

        addAttachmentView.setVisibility(View.VISIBLE);
    }

    public void showUploading() {
        hideAllViews();
        // Uploading and loading share one layer and differ only in their text.
        uploadingText.setText(R.string.info_uploading);
        uploadingView.setVisibility(View.VISIBLE);
    }
    public void showLoading(){
        hideAllViews();
        uploadingText.setText(R.string.info_loading);
        uploadingView.setVisibility(View.VISIBLE);
    }

    public void showUploadFailed() {
        hideAllViews();
        // The picture stays visible under the failure notice, so the failed image can still be
        // seen.
        pictureView.setVisibility(View.VISIBLE);
        uploadFailView.setVisibility(View.VISIBLE);
    }
    /**显示删除按钮**/
    public void setDeleteViewVisible(boolean visiable){
        // INVISIBLE rather than GONE, so the button's space in the layout stays reserved when it
        // is hidden.
        deleteView.setVisibility(visiable?View.VISIBLE:View.INVISIBLE);
    }
    public void setDeleteFlag(boolean flag){
        // Switches the delete button between its checked and empty images. Visibility is left as
        // it is.
        deleteView.setImageResource(flag?R.drawable.doblechose_all:R.drawable.doblechose_all_empty);
    }
}
