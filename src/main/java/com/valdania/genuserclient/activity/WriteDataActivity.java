/*
 * Lets the user fill in and submit an order form: a patient, a consult cause, an illness name, an
 * illness description, an allergy history, and three attachment sections for reports, images and
 * documents. Each section holds a list of ReportItem entries whose string type decides how an
 * entry is opened, matched on delete and encoded on submit. Selector screens and a photo picker
 * return through onActivityResult, where the request code picks the list to replace or rebuild
 * before its view and the shared attachment total are refreshed. On submit the form is validated,
 * the notice bar must be checked, and the lists are flattened into comma-separated strings on
 * ObjectiveRecordParams. Server replies arrive in onUnhandled and are routed by the request's
 * priority number.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.AttachmentInfo;
import com.valdania.api.model.OrderDetail;
import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;
import com.valdania.api.UrlConfig;
import com.valdania.api.CenterImgResultRequest;
import com.valdania.api.FillAndConfirmOrderRequest;
import com.valdania.api.request.ObjectiveRecordParams;
import com.valdania.api.request.StudyHtmlParams;
import com.valdania.api.response.EmptyResponse;
import com.valdania.api.response.MdUrlResponse;
import com.valdania.api.response.OrderResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.view.ImageAndUrlItem;
import com.valdania.genuserclient.view.MyCheckBox;
import com.valdania.genuserclient.view.RegOrderNoticeBar;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.activity.Html5ViewActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.InputView;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.SelectLabelWidget;

import java.util.ArrayList;

public class WriteDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the registration type on submit. It is read from the intent extra actTypeExtra, or
     * from the order being edited.
     */
    @FieldConfig
    private String actType;
    /**
     * Holds the value read with OrderNoteActivity.EXTRA_DOCTOR_ID, or the edited order's doc id.
     * submitOrder sends it as the doc id.
     */
    @FieldConfig
    private String orderNote;
    /**
     * "0", "1" or "2", set by the consult dialog or from an edited order's cause type. It stays
     * blank until a choice is made, and validateInput rejects the form while it is blank.
     */
    @FieldConfig
    private String consultType;
    /**
     * Total entries across the three attachment lists, recomputed by updateAttachmentCount after
     * every list refresh. The selector screens receive it, and the photo picker's limit is 16
     * minus this total.
     */
    @FieldConfig
    private int attachmentCount;
    /**
     * True while the illness description box is shown. Each tap on its header flips the flag, and
     * updateIllnessDesVisibility applies it.
     */
    @FieldConfig
    private boolean illnessDesExpanded;
    @FieldConfig
    private boolean allergicExpanded;
    /**
     * Empty for a new order and set from the edited order's id. submitOrder sends it, and a
     * successful submit reply overwrites it with the returned order id.
     */
    @FieldConfig
    private String orderNo;
    /**
     * The study last tapped in the image section. requestStudyPage builds its params from it.
     */
    @FieldConfig(index = 3)
    private Study selectedReport;

    /**
     * Non-null only when an order came in with the orderInfoExtra extra. After a successful submit
     * it decides between opening the detail page and returning RESULT_OK.
     */
    @FieldConfig(index = 3)
    private OrderDetail editingOrder;
    /**
     * Holds the entry a delete button was pressed on until the user confirms the dialog. The
     * confirm handler reads this field rather than the listener argument.
     */
    @FieldConfig(index = 3)
    private ReportItem pendingAttachment;
    /**
     * Stays null until a patient is picked or an edited order fills it. Submit validation, the
     * add-photo button and the photo picker all need it to be set.
     */
    @FieldConfig(index = 3)
    private PatientInfo patient;

    private SelectLabelWidget patientWidget;
    private SelectLabelWidget consultCauseWidget;
    private InputView illnessInput;
    private SelectLabelWidget illnessDesWidget;
    private SelectLabelWidget allergicWidget;

    private EditText illnessDesEdit;
    private EditText allergicEdit;

    private SelectLabelWidget reportWidget;
    private SelectLabelWidget imageWidget;
    private SelectLabelWidget documentWidget;
    private RegOrderNoticeBar noticeBar;

    private ImageAndUrlItem risLisItem;
    private ImageAndUrlItem dicomItem;
    private ImageAndUrlItem documentItem;

    /**
     * One list per attachment section. A selector result replaces the whole list, while a photo
     * picker result rebuilds only its type "0" entries.
     */
    private ArrayList<ReportItem> reportList;
    private ArrayList<ReportItem> imageList;
    private ArrayList<ReportItem> documentList;

    /**
     * Intent extra keys, prefixed with the class name so they do not collide with other extras.
     */
    public static final String orderInfoExtra = WriteDataActivity.class.getName() + ".OrderInfo";
    public static final String actTypeExtra = WriteDataActivity.class.getName() + ".ActType";
    /**
     * Posts the delayed study page refresh. Created with no arguments, it runs callbacks on the
     * looper of the thread that made it.
     */
    private Handler handler;

    /**
     * Binds every widget and wires the click listeners for the three attachment sections.
     * onServiceBound and the refresh methods write into these views, so this binding has to happen
     * first.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_writedata);
        // 选择就诊人信息
        patientWidget = (SelectLabelWidget) findViewById(R.id.inv_replce_patient);
        // Labels are parsed as HTML, so markup inside the string resources is rendered.
        patientWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_patient_info)));
        patientWidget.setInputText(R.string.label_choose_patient);
        patientWidget.setOnClickListener(this);
        // 选择会诊目的
        consultCauseWidget = (SelectLabelWidget) findViewById(R.id.inv_query);

        consultCauseWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_query_info)));
        consultCauseWidget.setInputText(R.string.button_select);
        consultCauseWidget.setOnClickListener(this);

        illnessInput = (InputView) findViewById(R.id.iv_illness);
        illnessInput.setLabel(Html.fromHtml(getResources().getString(R.string.label_ilness_info)));
        illnessInput.setHitText(getResources().getString(R.string.label_ilness_hint));
        // 设置输入限制20字
        illnessInput.setMaxLength(20);

        // 填写病情说明
        illnessDesWidget = (SelectLabelWidget) findViewById(R.id.inv_illness_des);
        // Starts with the fold-up icon, which matches the expanded default that onServiceBound
        // gives both text areas.
        illnessDesWidget.setmIvSelectRes(R.drawable.foldup_vedio);
        illnessDesWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_ilness_info_des)));
        illnessDesWidget.setOnClickListener(this);
        // 填写过往史等
        allergicWidget = (SelectLabelWidget) findViewById(R.id.inv_allergic);
        allergicWidget.setmIvSelectRes(R.drawable.foldup_vedio);
        allergicWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_allergic)));
        allergicWidget.setOnClickListener(this);

        illnessDesEdit = (EditText) findViewById(R.id.et_illness_des);
        allergicEdit = (EditText) findViewById(R.id.et_allergic);

        // 报告单
        reportWidget = (SelectLabelWidget) findViewById(R.id.inv_report);
        reportWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_report_info)));
        reportWidget.setInputText(Html.fromHtml(getResources().getString(R.string.label_report_info_from)));
        reportWidget.setOnClickListener(this);
        // 影像
        imageWidget = (SelectLabelWidget) findViewById(R.id.inv_image);
        imageWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_image_info)));
        imageWidget.setInputText(Html.fromHtml(getResources().getString(R.string.label_image_info_from)));
        imageWidget.setOnClickListener(this);
        // 病例
        documentWidget = (SelectLabelWidget) findViewById(R.id.inv_document);
        documentWidget.setFieldName(Html.fromHtml(getResources().getString(R.string.label_document_info)));
        documentWidget.setInputText(Html.fromHtml(getResources().getString(R.string.label_document_info_from)));
        documentWidget.setOnClickListener(this);

        Button submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        noticeBar = (RegOrderNoticeBar) findViewById(R.id.ronb_notice);

        // The three item views show the entries of reportList, imageList and documentList, and
        // report clicks back through their listeners.
        handler = new Handler();
        risLisItem = (ImageAndUrlItem) findViewById(R.id.inu_ris_and_lis);
        dicomItem = (ImageAndUrlItem) findViewById(R.id.inu_dicom);
        documentItem = (ImageAndUrlItem) findViewById(R.id.inu_document);

        // In the report section, requestType 2 is a delete request and 1 is an open or add
        // request. The URL button serves file entries; the image button serves examine and
        // inspection entries.
        risLisItem.setOnItemOrButtonListener(new ImageAndUrlItem.OnItemOrButtonListener() {
            @Override
            public void onUrlButtonClick(ReportItem reportItem, int requestType) {
                if (requestType == 2) {
                    //点击删除按钮
                    pendingAttachment = reportItem;
                    // Deletion waits for confirmation. Cancelling or dismissing the dialog leaves
                    // the list unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes only the first entry that isSameAttachment matches.
                                    // The break ends iteration right after the removal, so the
                                    // loop never steps past a structural change.
                                    for (ReportItem report : reportList) {
                                        if (isSameAttachment(pendingAttachment, report)) {
                                            reportList.remove(report);
                                            break;
                                        }
                                    }
                                    // Refreshes the count label and the shared total as well as
                                    // the item view.
                                    refreshReportView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (requestType == 1) {
                    //input_type 0 => 本地图片 1=> 本地PDF 2=> 检查单 3=> 检验单 type=6加号

                    if ("0".equals(reportItem.getType())) {
                        // Type "0" opens the single image viewer and type "1" opens the PDF
                        // viewer, each handed the entry's AttachmentInfo.
                        openImage(reportItem);
                    } else if ("1".equals(reportItem.getType())) {
                        AttachmentInfo info = reportItem.getAttachment();
                        Intent intent = new Intent(WriteDataActivity.this, PdfViewActivity.class);
                        intent.putExtra(PdfViewActivity.ATTACHMENT_DATA_KEY, info);
                        startActivity(intent);
                    } else if ("6".equals(reportItem.getType())) {

                        //1.选择就诊人
                        if (warnIfNoPatient()) return;
                        //2.过滤出本地图片后选择图片
                        ArrayList<AttachmentInfo> fliterAttachmentList = new ArrayList<>();
                        // Only the local images already in this section are passed to the picker,
                        // so it can show the current selection. The result replaces exactly those
                        // entries.
                        for (ReportItem report : reportList) {
                            if ("0".equals(report.getType())) {
                                fliterAttachmentList.add(report.getAttachment());
                            }
                        }
                        // Request code 4 routes the picker's result to reportList in
                        // onActivityResult. The image and document sections use 6 and 8.
                        openPhotoSelector(fliterAttachmentList, 4);
                    }

                }


            }

            @Override
            public void onImageButtonClick(ReportItem item, int requestType) {

                if (requestType == 2) {
                    pendingAttachment = item;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Examine entries (type "2") are matched by examine id and
                                    // inspection entries (type "3") by inspection report id. A
                                    // pending entry of any other type removes nothing.
                                    for (ReportItem report : reportList) {
                                        if ("2".equals(pendingAttachment.getType())) {
                                            if (report.getExamine() != null && report.getExamine().getId() == pendingAttachment.getExamine().getId()) {
                                                reportList.remove(report);
                                                break;
                                            }
                                        } else if ("3".equals(pendingAttachment.getType())) {
                                            if (report.getInspectionReport() != null && report.getInspectionReport().getId() == pendingAttachment.getInspectionReport().getId()) {
                                                reportList.remove(report);
                                                break;
                                            }
                                        }
                                    }
                                    refreshReportView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                }

            }
        });
        // Same pattern as the report section, working on imageList. Its image button deletes
        // studies (type "4") by study id, and an open click on a study records it.
        dicomItem.setOnItemOrButtonListener(new ImageAndUrlItem.OnItemOrButtonListener() {
            @Override
            public void onUrlButtonClick(ReportItem reportItem, int requestType) {
                if (requestType == 2) {
                    pendingAttachment = reportItem;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // File entries are matched by file path through
                                    // isSameAttachment, and the first match is removed.
                                    for (ReportItem report : imageList) {
                                        if (isSameAttachment(pendingAttachment, report)) {
                                            imageList.remove(report);
                                            break;
                                        }
                                    }
                                    refreshImageView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (requestType == 1) {

                    if ("0".equals(reportItem.getType())) {
                        openImage(reportItem);
                    } else if ("1".equals(reportItem.getType())) {
                        AttachmentInfo info = reportItem.getAttachment();
                        Intent intent = new Intent(WriteDataActivity.this, PdfViewActivity.class);
                        intent.putExtra(PdfViewActivity.ATTACHMENT_DATA_KEY, info);
                        startActivity(intent);
                    } else if ("6".equals(reportItem.getType())) {

                        //1.选择就诊人
                        if (warnIfNoPatient()) return;
                        //2.过滤出本地图片后选择图片
                        ArrayList<AttachmentInfo> fliterAttachmentList = new ArrayList<>();
                        for (ReportItem report : imageList) {
                            if ("0".equals(report.getType())) {
                                fliterAttachmentList.add(report.getAttachment());
                            }
                        }
                        // Request code 6 sends the picked images back into imageList.
                        openPhotoSelector(fliterAttachmentList, 6);
                    }

                }



            }

            @Override
            public void onImageButtonClick(ReportItem item, int requestType) {

                if (requestType == 2) {
                    pendingAttachment = item;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Studies are matched with equals on the study id string.
                                    // Entries whose getStudy() is null are skipped.
                                    for (ReportItem report : imageList) {
                                        if ("4".equals(pendingAttachment.getType())) {
                                            if (report.getStudy() != null && report.getStudy().getStudyId().equals(pendingAttachment.getStudy().getStudyId())) {
                                                imageList.remove(report);
                                                break;
                                            }
                                        }
                                    }
                                    refreshImageView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (requestType == 1) {
                    // An open click on any type other than "4" does nothing here.
                    if ("4".equals(item.getType())) {
                        // Clicking a study only records it. requestStudyPage reads this study's
                        // hospital id and study pk, so selectedReport must be set before that
                        // runs.
                        selectedReport = item.getStudy();
                    }
                }
            }
        });
        // Same pattern again, working on documentList. Its image button deletes case entries (type
        // "5") by case id.
        documentItem.setOnItemOrButtonListener(new ImageAndUrlItem.OnItemOrButtonListener() {
            @Override
            public void onUrlButtonClick(ReportItem reportItem, int requestType) {
                if (requestType == 2) {
                    pendingAttachment = reportItem;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the first document entry with the same file path as
                                    // the pending one.
                                    for (ReportItem report : documentList) {
                                        if (isSameAttachment(pendingAttachment, report)) {
                                            documentList.remove(report);
                                            break;
                                        }
                                    }
                                    refreshDocumentView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (requestType == 1) {
                    if ("0".equals(reportItem.getType())) {
                        openImage(reportItem);
                    } else if ("1".equals(reportItem.getType())) {
                        AttachmentInfo info = reportItem.getAttachment();
                        Intent intent = new Intent(WriteDataActivity.this, PdfViewActivity.class);
                        intent.putExtra(PdfViewActivity.ATTACHMENT_DATA_KEY, info);
                        startActivity(intent);
                    } else if ("6".equals(reportItem.getType())) {
                        //1.选择就诊人
                        if (warnIfNoPatient()) return;
                        //2.过滤出本地图片后选择图片
                        ArrayList<AttachmentInfo> fliterAttachmentList = new ArrayList<>();
                        for (ReportItem report : documentList) {
                            if ("0".equals(report.getType())) {
                                fliterAttachmentList.add(report.getAttachment());
                            }
                        }
                        // Request code 8 sends the picked images back into documentList.
                        openPhotoSelector(fliterAttachmentList, 8);
                    }

                }

            }

            @Override
            public void onImageButtonClick(ReportItem item, int requestType) {
                if (requestType == 2) {
                    pendingAttachment = item;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.toast_title_important_info).setMessage(R.string.toast_sure_delete_attachment).
                            setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Case ids are compared with equals, and entries with no case
                                    // object are skipped.
                                    for (ReportItem report : documentList) {
                                        if ("5".equals(pendingAttachment.getType())) {
                                            if (report.getCase() != null && report.getCase().getId().equals(pendingAttachment.getCase().getId())) {
                                                documentList.remove(report);
                                                break;
                                            }
                                        }
                                    }
                                    refreshDocumentView();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
                }

            }
        });

    }

    /**
     * Opens the single-image viewer on the entry's attachment.
     */
    private void openImage(ReportItem reportItem) {
        AttachmentInfo info = reportItem.getAttachment();
        Intent intent = new Intent(WriteDataActivity.this, OneImageViewerActivity.class);
        intent.putExtra(OneImageViewerActivity.EXTRA_DATA, info);
        startActivity(intent);

    }

    /**
     * The list entry's type, not the pending one's, picks the comparison. Types "1" and "0" both
     * compare file paths, and every other type returns false, so a file never matches an examine,
     * study or case entry. Example: a pending image and a list entry of type "0" with the same
     * file path give true.
     */
    private boolean isSameAttachment(ReportItem attachment1, ReportItem attachment2) {

        if ("1".equals(attachment2.getType())) {
            return attachment2.getAttachment().getFilePath().equals(attachment1.getAttachment().getFilePath());
        } else if ("0".equals(attachment2.getType())) {
            //本地图片按地址比较
            if (attachment2.getAttachment().getFilePath().equals(attachment1.getAttachment().getFilePath()))
                return true;
        }
        return false;
    }

    /**
     * Shows a toast and returns true when no patient has been chosen, so callers can return at
     * once. The add button relies on it because openPhotoSelector reads the patient id.
     */
    private boolean warnIfNoPatient() {
        if (patient == null) {
            ToastUtil.show(WriteDataActivity.this, R.string.toast_please_first_select_patient);
            return true;
        }
        return false;
    }

    /**
     * Sets the toolbar's back arrow and wires the notice bar's buttons.
     */
    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        this.noticeBar.setOnButtonClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View view, View parent, int position) {
                // Only the notice bar button at position 1 does anything. It opens a web page from
                // UrlConfig.BASE_URL that carries the hospital id from AppState.selectedHosId and
                // type 02, titled with the order notice string.
                if (position == 1) {
                    String url = UrlConfig.BASE_URL + "/orderNotice.htm?hospitalId=" + AppState.selectedHosId + "&type=02";
                    Intent intent = new Intent(WriteDataActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, url);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_order_note);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean shouldSkipSetup() {
        return true;
    }

    /**
     * When loggedIn is false the form state is built from the intent, and when it is true only the
     * fold states are reapplied. In both cases the three lists are then bound to their item views.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();
        // Both text areas start expanded, the total starts at 0, and each list starts empty until
        // an edited order replaces it.
        if (!loggedIn) {
            illnessDesExpanded = true;
            allergicExpanded = true;
            this.attachmentCount = 0;
            reportList = new ArrayList<>();
            imageList = new ArrayList<>();
            documentList = new ArrayList<>();
            // For a new order these two extras supply the doc id and the registration type.
            this.orderNote = getIntent().getStringExtra(OrderNoteActivity.EXTRA_DOCTOR_ID);
            this.actType = getIntent().getStringExtra(actTypeExtra);
            // A non-null order here switches the screen to editing mode, and every value below is
            // taken from that order.
            editingOrder = getIntent().getParcelableExtra(orderInfoExtra);
            // Only the patient's name and id are copied, which is all that submitOrder and
            // openPhotoSelector read.
            if (editingOrder != null) {
                //填充就诊人
                patient = new PatientInfo();
                patient.setPatientName(editingOrder.getPatientName());
                patient.setPatientId(editingOrder.getPatientId());
                this.patientWidget.setInputText(patient.getPatientName());
                //填充目的
                this.consultType = String.valueOf(editingOrder.getCauseType());
                if ("0".equals(this.consultType)) {
                    this.consultCauseWidget.setInputText(R.string.label_first_check);
                }

                if ("1".equals(this.consultType)) {
                    this.consultCauseWidget.setInputText(R.string.label_again_check);
                }
                if ("2".equals(this.consultType)) {
                    this.consultCauseWidget.setInputText(editingOrder.getCauseText());
                }
                //填充actType, orderNote
                this.actType = editingOrder.getActType();
                this.orderNote = editingOrder.getDocId();

                this.illnessInput.setText(editingOrder.getIllnessName());
                this.illnessDesEdit.setText(editingOrder.getIllnessDes());
                this.allergicEdit.setText(editingOrder.getAllergicHistory());

                // The three lists are taken from the order, and each refresh also recomputes
                // attachmentCount.
                this.reportList = editingOrder.getReportList();
                this.imageList = editingOrder.getImageList();
                this.documentList = editingOrder.getDocumentList();
                refreshReportView();
                refreshImageView();
                refreshDocumentView();

                // Keeping the order id makes the next submit update this order.
                this.orderNo = editingOrder.getOrderId();
            }

        } else {

            updateIllnessDesVisibility();
            updateAllergicVisibility();
        }

        // The lists are bound with an empty string and downloadService, in the same way each
        // refresh method binds them.
        risLisItem.setData(reportList, "", downloadService, true);
        dicomItem.setData(imageList, "", downloadService, true);
        documentItem.setData(documentList, "", downloadService, true);


    }

    /**
     * A single runnable instance reused for every delayed post, so requestStudyPage runs again
     * once per post.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestStudyPage();
        }
    };

    /**
     * Returns early unless isIdle() is true. Priority 2 tags the request so that onUnhandled
     * treats a successful reply as a page URL and opens it in Html5ViewActivity.
     */
    private void requestStudyPage() {
        if (!isIdle()) return;
        StudyHtmlParams params = new StudyHtmlParams();
        params.setHospitalId(selectedReport.getHospitalId());
        params.setStudyPk(selectedReport.getStudyPk());
        params.setPriority(2);
        params.setHtmlFlag("1");
        delegate.executeTask(new CenterImgResultRequest(delegate), params, true);
    }

    /**
     * Builds the submit params from the form fields and the three lists. Priority 3 makes
     * onUnhandled handle the reply as an order result. It reads patient without a null check, so
     * validateInput must pass first, as onClick ensures.
     */
    private void submitOrder() {

        if (!isIdle()) return;
        ObjectiveRecordParams params = new ObjectiveRecordParams();
        params.setRegType(this.actType);
        // Empty for a new order, and the edited order's id when editing.
        params.setOrderId(this.orderNo);
        params.setPatientId(patient.getPatientId());
        params.setObjectiveType(this.consultType);
        // Only the "other" choice sends free text, taken from the text the dialog put on the
        // consult widget.
        if ("2".equals(this.consultType)) {
            params.setObjectiveMemo(this.consultCauseWidget.getInputText());
        }
        params.setDocId(this.orderNote);
        params.setIllnessName(this.illnessInput.getTrimText());
        params.setIllnessSuit(this.illnessDesEdit.getText().toString().trim());
        params.setAllergicHistory(this.allergicEdit.getText().toString().trim());
        // The three fill methods write separate params fields, so the order in which they run does
        // not matter.
        fillReportIds(params);
        fillImageIds(params);
        fillDocumentIds(params);
        params.setPriority(3);
        delegate.executeTask(new FillAndConfirmOrderRequest(delegate), params, true);
    }

    /**
     * Checks the fields in order and shows a toast only for the first failing check, returning
     * false. The illness description must be at least 20 characters after trimming: "fever today"
     * (11 characters) fails, while a 25-character text passes. The illness name input is
     * separately capped at 20 characters in initLayout.
     */
    private boolean validateInput() {
        if (this.patient == null) {
            ToastUtil.show(this, R.string.toast_please_first_select_patient);
        } else if (StringUtils.isBlank(this.consultType)) {
            ToastUtil.show(this, R.string.toast_select_consult_cause);
        } else if (StringUtils.isBlank(this.illnessInput.getTrimText())) {
            ToastUtil.show(this, R.string.toast_input_illness_name);
        } else if (StringUtils.isBlank(this.illnessDesEdit.getText().toString().trim())) {
            ToastUtil.show(this, R.string.toast_input_illness_des);
        } else if (!StringUtils.isBlank(this.illnessDesEdit.getText().toString().trim()) && this.illnessDesEdit.getText().toString().trim().length() < 20) {
            ToastUtil.show(this, R.string.toast_input_illness_des_min_length);
        } else if (StringUtils.isBlank(this.allergicEdit.getText().toString().trim())) {
            ToastUtil.show(this, R.string.toast_input_allergic_his);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Drops a single trailing comma and turns a blank input into "". Example: "11,12," becomes
     * "11,12". Because only one comma is removed, "11,," becomes "11,".
     */
    private String trimTrailingComma(String result) {
        if (!StringUtils.isBlank(result)) {
            String lastString = result.substring(result.length() - 1, result.length());
            if (",".equals(lastString)) {
                result = result.substring(0, result.length() - 1);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Splits reportList by type. Types "0" and "1" add to the upload id and name strings, "2" adds
     * examine ids, and "3" adds inspection ids. Other types add nothing, and an empty list sends
     * "" for all four fields.
     */
    private void fillReportIds(ObjectiveRecordParams params) {
        String uploadFileIds = "";
        String uploadFileNames = "";

        String inspectionIds = "";
        String examineIds = "";

        for (ReportItem report : reportList) {
            if ("0".equals(report.getType()) || "1".equals(report.getType())) {
                // File ids collect in uploadFileIds and file names in uploadFileNames. They
                // are sent as uploadExamines and uploadExaminesNames, and both grow in the same
                // loop, so entry n of each belongs to the same file. For example, ids 11 and 12
                // with names a and b give "11,12" and "a,b".
                uploadFileIds += (report.getAttachment().getFileId() + ",");
                uploadFileNames += (report.getAttachment().getFileName() + ",");
            } else if ("2".equals(report.getType())) {
                // Every id is written with a trailing comma and trimmed afterwards. Examine ids 5
                // and 9 give "5,9," and then "5,9".
                examineIds += (report.getExamine().getId() + ",");
            } else if ("3".equals(report.getType())) {
                inspectionIds += (report.getInspectionReport().getId() + ",");
            }
        }

        // All four strings are trimmed before being set, so no field ends in a comma.
        uploadFileIds = trimTrailingComma(uploadFileIds);
        uploadFileNames = trimTrailingComma(uploadFileNames);
        examineIds = trimTrailingComma(examineIds);
        inspectionIds = trimTrailingComma(inspectionIds);
        params.setUploadExamines(uploadFileIds);
        params.setUploadExaminesNames(uploadFileNames);
        params.setSelExamines(examineIds);
        params.setSelInspections(inspectionIds);
    }

    /**
     * Uploaded files in imageList go to the upload study fields, and type "4" studies go to
     * selStudys by study id.
     */
    private void fillImageIds(ObjectiveRecordParams params) {
        String uploadFileIds = "";
        String uploadFileNames = "";

        String studyIds = "";
        for (ReportItem imageItem : imageList) {
            if ("0".equals(imageItem.getType()) || "1".equals(imageItem.getType())) {
                uploadFileIds += (imageItem.getAttachment().getFileId() + ",");
                uploadFileNames += (imageItem.getAttachment().getFileName() + ",");
            } else if ("4".equals(imageItem.getType())) {
                // Study ids are joined the same way. Studies "A7" and "B2" give "A7,B2".
                studyIds += (imageItem.getStudy().getStudyId() + ",");
            }
        }

        uploadFileIds = trimTrailingComma(uploadFileIds);
        uploadFileNames = trimTrailingComma(uploadFileNames);
        studyIds = trimTrailingComma(studyIds);

        params.setUploadStudys(uploadFileIds);
        params.setUploadStudysNames(uploadFileNames);
        params.setSelStudys(studyIds);

    }

    /**
     * Uploaded files in documentList go to the upload case fields, and type "5" entries go to
     * selCases by case id.
     */
    private void fillDocumentIds(ObjectiveRecordParams params) {
        String uploadFileIds = "";
        String uploadFileNames = "";

        String caseIds = "";
        for (ReportItem documentItem : documentList) {
            if ("0".equals(documentItem.getType()) || "1".equals(documentItem.getType())) {
                uploadFileIds += (documentItem.getAttachment().getFileId() + ",");
                uploadFileNames += (documentItem.getAttachment().getFileName() + ",");
            } else if ("5".equals(documentItem.getType())) {
                caseIds += (documentItem.getCase().getId() + ",");
            }
        }

        uploadFileIds = trimTrailingComma(uploadFileIds);
        uploadFileNames = trimTrailingComma(uploadFileNames);
        caseIds = trimTrailingComma(caseIds);

        params.setUploadCases(uploadFileIds);
        params.setUploadCasesNames(uploadFileNames);
        params.setSelCases(caseIds);

    }

    /**
     * Runs after the base handling and routes the reply by the priority that the request carried.
     * Each branch acts only when its response's handleResponse returns true.
     */
    @Override
    protected void onUnhandled(ApiRequest request, HttpResult payload) {
        super.onUnhandled(request, payload);
        int requestType = request.getPriority();
        if (requestType == 1) {
            EmptyResponse response = new EmptyResponse();
            if (response.handleResponse(this, payload)) {
                // A successful priority 1 reply schedules requestStudyPage to run again 3000 ms
                // later.
                handler.postDelayed(refreshRunnable, 3000L);
            }
            return;
        }
        // Priority 2 is the study page request. Its reply's URL is opened in an HTML5 view.
        if (requestType == 2) {
            MdUrlResponse response = new MdUrlResponse();
            if (response.handleResponse(this, payload)) {
                String url = response.getMdUrl();
                Intent intent = new Intent(this, Html5ViewActivity.class);
                intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
                startActivity(intent);
            }
        } else if (requestType == 3) {
            //订单提交成功后跳转详情页
            OrderResponse response = new OrderResponse();
            // Priority 3 is the order submission. The returned order id replaces orderNo.
            if (response.handleResponse(this, payload)) {
                orderNo = response.getOrderId();
                // A new order opens the order detail page and leaves this screen open. An edited
                // order returns RESULT_OK to its caller and closes.
                if (editingOrder == null) {
                    Intent intent = new Intent(WriteDataActivity.this, OrderDetailActivity.class);
                    intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderNo);
                    startActivity(intent);
                } else {
                    WriteDataActivity.this.setResult(RESULT_OK);
                    this.finish();
                }
            }

        }
    }


    /**
     * Dispatches clicks by view id for every widget registered in initLayout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Field validation runs first, and then the notice bar's checkbox must be ticked
                // before anything is sent.
                if (validateInput()) {
                    if (!noticeBar.isChecked()) {
                        ToastUtil.show(this, R.string.text_toast_read_user_notice);
                    } else {
                        submitOrder();
                    }
                }
                break;
            case R.id.inv_replce_patient:
                Intent intent = new Intent(this, PatientListActivity.class);
                // The patient list is opened with flag "4". Its result comes back under request
                // code 1.
                intent.putExtra(PatientListActivity.EXTRA_ACTIVITY_FLAG, "4");
                startActivityForResult(intent, 1);
                break;
            case R.id.inv_query://咨询目的
                showConsultDialog();
                break;
            case R.id.inv_illness_des:
                // Each tap on a header flips its text area between shown and hidden.
                illnessDesExpanded = !illnessDesExpanded;
                updateIllnessDesVisibility();
                break;
            case R.id.inv_allergic:
                allergicExpanded = !allergicExpanded;
                updateAllergicVisibility();
                break;
            case R.id.inv_report:
                Intent reportIntent = new Intent(this, SelectRisAndLisActivity.class);
                // Each selector receives the current total and the section's current list. Request
                // codes 3, 5 and 7 bring back a whole replacement list.
                reportIntent.putExtra(SelectRisAndLisActivity.MAX_COUNT_EXTRA, attachmentCount);
                reportIntent.putExtra(SelectRisAndLisActivity.ATTACHMENT_LIST_EXTRA, reportList);
                startActivityForResult(reportIntent, 3);
                break;
            case R.id.inv_image:
                Intent imageIntent = new Intent(this, SelectDicomCloudActivity.class);
                imageIntent.putExtra(SelectDicomCloudActivity.MAX_COUNT_EXTRA, attachmentCount);
                imageIntent.putExtra(SelectDicomCloudActivity.ATTACHMENT_LIST_EXTRA, imageList);
                startActivityForResult(imageIntent, 5);
                break;
            case R.id.inv_document:
                Intent documentIntent = new Intent(this, SelectCaseDocumentActivity.class);
                documentIntent.putExtra(SelectCaseDocumentActivity.maxCountKey, attachmentCount);
                documentIntent.putExtra(SelectCaseDocumentActivity.attachmentListKey, documentList);
                startActivityForResult(documentIntent, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a three-choice dialog for the consult cause, sized to 4/5 of the screen width. It can
     * only be closed with its two buttons. Only the confirm button writes the choice back.
     */
    private void showConsultDialog() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(this, R.style.TANCStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches cannot close the dialog, so a choice is committed only through
        // the confirm or cancel button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_textandcheckbox, null);
        dialog.setContentView(view);
        final MyCheckBox box = (MyCheckBox) view.findViewById(R.id.cb_one);
        box.setName(getResources().getString(R.string.label_first_check));
        box.getCheckBox().setButtonDrawable(R.drawable.selector3_checkbox);
        final MyCheckBox againBox = (MyCheckBox) view.findViewById(R.id.cb_two);
        againBox.setName(getResources().getString(R.string.label_again_check));
        againBox.getCheckBox().setButtonDrawable(R.drawable.selector3_checkbox);
        final MyCheckBox otherBox = (MyCheckBox) view.findViewById(R.id.cb_three);
        otherBox.setName(getResources().getString(R.string.label_other));
        otherBox.getCheckBox().setButtonDrawable(R.drawable.selector3_checkbox);
        final EditText otherEdit = (EditText) view.findViewById(R.id.et_other);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView sureBtn = (TextView) view.findViewById(R.id.tv_sure);

        // The three checkboxes are kept mutually exclusive by their listeners. Checking the first
        // or second clears the other two, empties the free-text box and disables it. Unchecking a
        // box triggers nothing.
        box.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    againBox.getCheckBox().setChecked(false);
                    otherBox.getCheckBox().setChecked(false);
                    otherEdit.setText(null);
                    otherEdit.setEnabled(false);

                }
            }
        });
        againBox.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    box.getCheckBox().setChecked(false);
                    otherBox.getCheckBox().setChecked(false);
                    otherEdit.setText(null);
                    otherEdit.setEnabled(false);

                }
            }
        });
        otherBox.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    box.getCheckBox().setChecked(false);
                    againBox.getCheckBox().setChecked(false);
                    // Choosing "other" clears the other two boxes and enables the free-text box.
                    otherEdit.setEnabled(true);
                }

            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sure
                //没选中
                if (!box.getCheckBox().isChecked() && !againBox.getCheckBox().isChecked() && !otherBox.getCheckBox().isChecked()) {
                    // With no box checked, or with "other" checked but its text blank, a toast is
                    // shown and the dialog stays open.
                    ToastUtil.show(WriteDataActivity.this, WriteDataActivity.this.getResources().getString(R.string.label_zixunmudi_please));
                } else if (otherBox.getCheckBox().isChecked() && StringUtils.isBlank(otherEdit.getText().toString())) {
                    ToastUtil.show(WriteDataActivity.this, WriteDataActivity.this.getResources().getString(R.string.label_other_content_please));
                } else {
                    // The listeners leave at most one box checked, so exactly one of these
                    // branches sets consultType and the widget text.
                    if (box.getCheckBox().isChecked()) {
                        WriteDataActivity.this.consultCauseWidget.setInputText(R.string.label_first_check);
                        WriteDataActivity.this.consultType = "0";
                    }
                    if (againBox.getCheckBox().isChecked()) {
                        WriteDataActivity.this.consultCauseWidget.setInputText(R.string.label_again_check);
                        WriteDataActivity.this.consultType = "1";
                    }
                    if (otherBox.getCheckBox().isChecked()) {
                        WriteDataActivity.this.consultCauseWidget.setInputText(otherEdit.getText().toString());
                        WriteDataActivity.this.consultType = "2";
                    }
                    dialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel
                dialog.dismiss();
            }
        });

        // The dialog window gets the down animation, and its width is set from the screen width:
        // 1080 px gives 864 px.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.down);
        //获取window的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels * 4 / 5;  //设置dialog的宽度为屏幕宽度的4/5
        dialogWindow.setAttributes(lp);

        // The boxes are preset after the listeners are attached, so setting a box here also runs
        // its listener, which clears the other boxes and sets the free-text box's state.
        dialog.show();
        // The preset is chosen by comparing the widget's current text with the string resources.
        // The select prompt leaves all boxes clear, the two fixed labels check their boxes, and
        // any other text is taken as a custom reason.
        if (WriteDataActivity.this.consultCauseWidget.getInputText().equals(getResources().getString(R.string.button_select))) {
            box.getCheckBox().setChecked(false);
            againBox.getCheckBox().setChecked(false);
            otherBox.getCheckBox().setChecked(false);
        } else if (WriteDataActivity.this.consultCauseWidget.getInputText().equals(getResources().getString(R.string.label_first_check))) {
            box.getCheckBox().setChecked(true);
            againBox.getCheckBox().setChecked(false);
            otherBox.getCheckBox().setChecked(false);

        } else if (WriteDataActivity.this.consultCauseWidget.getInputText().equals(getResources().getString(R.string.label_again_check))) {
            box.getCheckBox().setChecked(false);
            againBox.getCheckBox().setChecked(true);
            otherBox.getCheckBox().setChecked(false);
        } else {
            // Any other widget text checks "other" and copies that text into the free-text box so
            // it can be edited.
            box.getCheckBox().setChecked(false);
            againBox.getCheckBox().setChecked(false);
            otherBox.getCheckBox().setChecked(true);
            otherEdit.setText(WriteDataActivity.this.consultCauseWidget.getInputText());
        }

    }

    /**
     * Opens the photo picker under typeCode, with a limit of 16 minus the current attachment total
     * (6 entries give 10), when the network check allows it. With 16 or more entries the limit is
     * zero or negative.
     */
    private void openPhotoSelector(final ArrayList<AttachmentInfo> attachmentList, final int typeCode) {


        // AndroidUtils reports the network as a number. Codes 3, 4 and 0 are handled below, and
        // any other code does nothing.
        int netCode = AndroidUtils.getNetworkType(this);

        // The picker opens at once when AppState.mobileDataConfirmed is set, unless the last recorded network
        // code was 4 and the current one is 3. Any other case falls through to the checks below.
        if (AppState.mobileDataConfirmed && !(AppState.lastNetType == 4 && netCode == 3)) {
            // Records the current code so that a later change from 4 to 3 can be detected.
            AppState.lastNetType = netCode;
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST, attachmentList);
            intent.putExtra(SelectPhotoActivity.EXTRA_MAX_COUNT, 16 - attachmentCount);
            intent.putExtra(SelectPhotoActivity.EXTRA_PATIENT_ID, this.patient.getPatientId());
            startActivityForResult(intent, typeCode);
        } else {
            // Code 3 asks for confirmation first. Confirming sets mobileDataConfirmed, records 3
            // and opens the picker, while cancelling opens nothing.
            if (netCode == 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WriteDataActivity.this);
                builder.setCancelable(true);
                builder.setTitle(R.string.traffic_remind_title).setMessage(R.string.toast_net_state_message).
                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AppState.mobileDataConfirmed = true;
                                AppState.lastNetType = 3;

                                Intent intent = new Intent(WriteDataActivity.this, SelectPhotoActivity.class);
                                intent.putExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST, attachmentList);
                                intent.putExtra(SelectPhotoActivity.EXTRA_MAX_COUNT, 16 - attachmentCount);
                                intent.putExtra(SelectPhotoActivity.EXTRA_PATIENT_ID, patient.getPatientId());
                                startActivityForResult(intent, typeCode);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
            } else if (netCode == 4) {

                // Code 4 opens the picker directly and records 4 as the last network code.
                AppState.lastNetType = 4;
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                intent.putExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST, attachmentList);
                intent.putExtra(SelectPhotoActivity.EXTRA_MAX_COUNT, 16 - attachmentCount);
                intent.putExtra(SelectPhotoActivity.EXTRA_PATIENT_ID, this.patient.getPatientId());
                startActivityForResult(intent, typeCode);
            } else if (netCode == 0) {
                // Code 0 shows the invalid network message and opens nothing.
                MessageUtil.showMessage(this, R.string.networktype_invalid);
            }

        }
    }

    /**
     * Only RESULT_OK results are applied. A cancelled selector or picker leaves every list as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Code 1 is the patient chooser. The patient comes back under the "patientInfo" extra.
        if (requestCode == 1) {
            patient = (PatientInfo) data.getParcelableExtra("patientInfo");
            this.patientWidget.setInputText(patient.getPatientName());
        } else if (requestCode == 3) {
            // Codes 3, 5 and 7 replace the whole section list with the one the selector returns.
            reportList = data.getParcelableArrayListExtra(SelectRisAndLisActivity.ATTACHMENT_LIST_EXTRA);

            refreshReportView();
        } else if (requestCode == 4) {
            // Codes 4, 6 and 8 are photo picker results. All type "0" entries are removed, and one
            // new type "0" entry is appended per returned attachment, so the picker's list becomes
            // the full set of local images. Entries of other types keep their order. Example:
            // types [0,2,0,1] with 3 returned images become [2,1,0,0,0].
            ArrayList<AttachmentInfo> selectedAttachmentList = data.getParcelableArrayListExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST);
            for (int i = 0; i < reportList.size(); i++) {
                ReportItem report = reportList.get(i);
                if ("0".equals(report.getType())) {
                    // Stepping the index back after a removal keeps the next entry, which has
                    // shifted into slot i, from being skipped.
                    reportList.remove(i);
                    i--;
                }
            }
            for (AttachmentInfo att : selectedAttachmentList) {
                ReportItem reportItem = new ReportItem();
                reportItem.setType("0");
                reportItem.setAttachment(att);
                reportList.add(reportItem);
            }

            refreshReportView();
        } else if (requestCode == 5) {
            imageList = data.getParcelableArrayListExtra(SelectDicomCloudActivity.ATTACHMENT_LIST_EXTRA);
            refreshImageView();

        } else if (requestCode == 6) {
            ArrayList<AttachmentInfo> selectedAttachmentList = data.getParcelableArrayListExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST);

            for (int i = 0; i < imageList.size(); i++) {
                ReportItem report = imageList.get(i);
                if ("0".equals(report.getType())) {
                    imageList.remove(i);
                    i--;
                }
            }
            for (AttachmentInfo att : selectedAttachmentList) {
                ReportItem reportItem = new ReportItem();
                reportItem.setType("0");
                reportItem.setAttachment(att);
                imageList.add(reportItem);
            }

            refreshImageView();
        } else if (requestCode == 7) {
            documentList = data.getParcelableArrayListExtra(SelectCaseDocumentActivity.attachmentListKey);
            refreshDocumentView();
        } else if (requestCode == 8) {
            ArrayList<AttachmentInfo> selectedAttachmentList = data.getParcelableArrayListExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST);

            for (int i = 0; i < documentList.size(); i++) {
                ReportItem report = documentList.get(i);
                if ("0".equals(report.getType())) {
                    documentList.remove(i);
                    i--;
                }
            }
            for (AttachmentInfo att : selectedAttachmentList) {
                ReportItem reportItem = new ReportItem();
                reportItem.setType("0");
                reportItem.setAttachment(att);
                documentList.add(reportItem);
            }

            refreshDocumentView();
        }

    }

    /**
     * Rebinds imageList to its item view and writes the entry count into the section label through
     * the format string. Then it recomputes the total.
     */
    private void refreshImageView() {
        dicomItem.setData(imageList, "", downloadService, true);
        String str = getResources().getString(R.string.label_image_info1);
        String text = String.format(str, imageList.size());
        this.imageWidget.setFieldName(Html.fromHtml(text));
        // Each refresh recomputes the total from all three lists, so it stays correct whichever
        // section changed.
        updateAttachmentCount();
    }

    private void refreshDocumentView() {
        documentItem.setData(documentList, "", downloadService, true);
        String str = getResources().getString(R.string.label_document_info1);
        String text = String.format(str, documentList.size());
        this.documentWidget.setFieldName(Html.fromHtml(text));
        updateAttachmentCount();
    }

    private void refreshReportView() {
        risLisItem.setData(reportList, "", downloadService, true);
        String str = getResources().getString(R.string.label_report_info1);
        String text = String.format(str, reportList.size());
        this.reportWidget.setFieldName(Html.fromHtml(text));
        updateAttachmentCount();
    }

    /**
     * Example: 3 reports, 2 images and 1 document give 6.
     */
    private void updateAttachmentCount() {
        attachmentCount = reportList.size() + imageList.size() + documentList.size();
    }

    /**
     * Expanded shows the description box with the fold-up icon, and collapsed hides it with GONE
     * and shows the fold-down icon.
     */
    private void updateIllnessDesVisibility() {
        if (illnessDesExpanded) {
            illnessDesEdit.setVisibility(View.VISIBLE);
            illnessDesWidget.setmIvSelectRes(R.drawable.foldup_vedio);
        } else {
            illnessDesEdit.setVisibility(View.GONE);
            illnessDesWidget.setmIvSelectRes(R.drawable.folddown_vedio);
        }
    }

    /**
     * Applies allergicExpanded in the same way to the allergy history box and its header icon.
     */
    private void updateAllergicVisibility() {
        if (allergicExpanded) {
            allergicEdit.setVisibility(View.VISIBLE);
            allergicWidget.setmIvSelectRes(R.drawable.foldup_vedio);
        } else {
            allergicEdit.setVisibility(View.GONE);
            allergicWidget.setmIvSelectRes(R.drawable.folddown_vedio);
        }
    }

}
