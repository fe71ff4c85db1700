/*
 * Runs a three-step registration flow inside one container: a suit step, a check-report step and
 * an image-report step. Each step is a fragment shown by showFragment and tracked by
 * currentFragmentIndex. Each step's listener stores its result in a field (patientSuit,
 * checkReports, imageReports) and moves forward, and the last step calls submitRegInfo.
 * submitRegInfo builds a CaseSubmitRequest from those fields and, on success, opens the order
 * detail screen. Leaving from the suit step or through the toolbar icon calls submitDelete, which
 * sends a close request for the order and finishes. The step index, identifiers and step results
 * are saved and restored across recreation, and a bound image download service is handed to both
 * report fragments.
 */
package com.valdania.genuserclient.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api2.CloseConsultationStateApi;
import com.valdania.genuserclient.api2.SavePatientConsultationApi;
import com.valdania.genuserclient.fragment.PatientReportsFragment;
import com.valdania.genuserclient.fragment.PatientSuitFragment;
import com.valdania.genuserclient.request.CaseSubmitRequest;
import com.valdania.genuserclient.request.OrderIdParams;
import com.valdania.genuserclient.view.CustomToolbar;
import com.valdania.genuserclient.view.OrderEditHeader;
import com.valdania.genuserclient.view.ReportImageViewPanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class PatientRegInfoActivity extends FragmentActivity {
    /**
     * Every key is prefixed with the class name. PATIENT_ID_KEY and NUM_ID_KEY are read as intent
     * extras on a fresh start and are also reused as keys in the saved state.
     */
    private static final String CURRENT_FRAGMENT_INDEX_KEY = PatientRegInfoActivity.class.getName() + ".CurrentFragmentIndex";
    public static final String PATIENT_ID_KEY = PatientRegInfoActivity.class.getName() + ".PatientId";
    public static final String NUM_ID_KEY = PatientRegInfoActivity.class.getName() + ".NumId";
    private static final String PATIENT_SUIT_KEY = PatientRegInfoActivity.class.getName() + ".PatientSuit";
    private static final String CHECK_REPORT_LIST_KEY = PatientRegInfoActivity.class.getName() + ".CheckReportList";
    private static final String IMAGE_REPORT_LIST_KEY = PatientRegInfoActivity.class.getName() + ".ImageReportList";
    private CustomToolbar toolbar;
    private OrderEditHeader stepHeader;
    private PatientSuitFragment infoFragment;
    private PatientReportsFragment checkReportFragment;
    private PatientReportsFragment imageReportFragment;
    protected DownloadImageService downloadService;
    private String patientId;
    private String numId;
    /**
     * Index of the visible step: 0 for suit, 1 for check reports, 2 for image reports, or -1
     * before the first showFragment call so that there is nothing to hide.
     */
    private int currentFragmentIndex;
    private String patientSuit;
    private ArrayList<ReportImageViewPanel.ImageItem> checkReports;
    private ArrayList<ReportImageViewPanel.ImageItem> imageReports;
    /**
     * Set when a request starts, and checked so that repeated taps send nothing more; only the
     * save callback clears it again.
     */
    private boolean requesting;
    /**
     * Id of the most recent request; the close-order callback acts only when the reply carries
     * this id.
     */
    private String requestId;
    private View waitView;
    private View deleteView;
    private DownloadServiceConnection serviceConnection;

    /**
     * Both report fragments share this listener and are told apart by identity. The check-report
     * fragment stores its list and moves to step 2; any other caller stores the image list and
     * submits.
     */
    private PatientReportsFragment.PatientReportsListener reportFragmentListener = new PatientReportsFragment.PatientReportsListener () {
        @Override
        public void onSubmit(PatientReportsFragment reportsFragment, View v, ArrayList<ReportImageViewPanel.ImageItem> reports) {
            if (reportsFragment == checkReportFragment) {
                checkReports = reports;
                showFragment(2);
            } else {
                imageReports = reports;
                submitRegInfo();
            }
        }

        @Override
        public void onDeleteModeChanged(PatientReportsFragment reportsFragment, boolean isDeleteMode) {
            // The shared delete button mirrors whichever report fragment last changed its delete
            // mode.
            deleteView.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Sends the close-consultation request for numId and shows the wait view. The activity
     * finishes when the reply for the latest request arrives, whatever the result.
     */
    private void submitDelete() {
        if (!requesting) {
            requesting = true;
            OrderIdParams params = new OrderIdParams();
            params.setOrderId(numId);
            requestId = params.getRequestId();
            new CloseConsultationStateApi(new BaseRequestTask.ResponseCallback() {
                @Override
                public void onResponse(ApiRequest request, HttpResult result) {
                    // A reply to an older request id is ignored.
                    if (request.getRequestId().equals(requestId)) {
                        finish();
                    }
                }
            }).execute(params);
            waitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_reginfo);

        // The delete button only acts on a report step, where it leaves delete mode and hides
        // itself; on the suit step a tap does nothing.
        deleteView = findViewById(R.id.tv_del);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment curFragment = getFragment(currentFragmentIndex);
                if (curFragment != null && curFragment instanceof PatientReportsFragment) {
                    ((PatientReportsFragment) curFragment).exitDeleteMode();
                    deleteView.setVisibility(View.INVISIBLE);
                }
            }
        });
        waitView = findViewById(R.id.wait_view);
        // 初始化导航条
        toolbar = (CustomToolbar) findViewById(R.id.toolbar1);
        // The navigation icon does not step back; it closes the consultation through submitDelete.
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDelete();
            }
        });

        // create step header
        stepHeader = (OrderEditHeader) findViewById(R.id.oeh_step);
        // Header positions map to steps: 2 to check reports, 3 to image reports, and any other
        // position to the suit step, so a tap at position 1 shows step 0.
        stepHeader.setOnItemClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View parent, View view, int position) {
                if (position == 2) {
                    showFragment(1);
                } else if (position == 3) {
                    showFragment(2);
                } else {
                    showFragment(0);
                }
            }
        });

        // 初始化图片下载服务
        serviceConnection = new DownloadServiceConnection();
        // Binding is asynchronous, so downloadService stays null until onServiceConnected runs,
        // and fragments created before that get the service from there.
        Intent startIntent = new Intent(this, DownloadImageService.class);
        bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // 获取参数
            patientId = intent.getStringExtra(PATIENT_ID_KEY);
            numId = intent.getStringExtra(NUM_ID_KEY);

            // 显示默认页
            currentFragmentIndex = -1;
            // Because the index starts at -1, this first call adds step 0 without hiding anything.
            showFragment(0);
        } else {
            // 获取参数
            patientId = savedInstanceState.getString(PATIENT_ID_KEY);
            numId = savedInstanceState.getString(NUM_ID_KEY);
            currentFragmentIndex = savedInstanceState.getInt(CURRENT_FRAGMENT_INDEX_KEY);
            // Recreated fragments are new instances, so they are found again by their index tags
            // and given their listeners and settings before being used.
            restoreFragments();
            patientSuit = savedInstanceState.getString(PATIENT_SUIT_KEY);
            checkReports = savedInstanceState.getParcelableArrayList(CHECK_REPORT_LIST_KEY);
            imageReports = savedInstanceState.getParcelableArrayList(IMAGE_REPORT_LIST_KEY);
        }
    }

    public class DownloadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadImageService.LocalBinder binder = (DownloadImageService.LocalBinder) service;
            downloadService = binder.getService();
            downloadService.setMemoryCache(null);
            // Fragments that already exist get the service now; a fragment created later gets it
            // in showFragment.
            if (checkReportFragment != null) {
                checkReportFragment.setImageDownloader2(downloadService);
            }
            if (imageReportFragment != null) {
                imageReportFragment.setImageDownloader2(downloadService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Maps a step index to its fragment field. It gives null for -1, for any unknown index, or for
     * a step whose fragment has not been created yet.
     */
    private Fragment getFragment(int index) {
        Fragment curFragment = null;
        switch (index) {
            case 0:
                curFragment = infoFragment;
                break;
            case 1:
                curFragment = checkReportFragment;
                break;
            case 2:
                curFragment = imageReportFragment;
                break;
        }
        return curFragment;
    }

    /**
     * Every check report and each image report of type 0 becomes a file-path attachment, and each
     * image report of type 1 becomes an image entry with its description and URL. For example, two
     * check reports plus image reports of types 0, 1, 1 give three attachments and two images.
     */
    private void submitRegInfo() {
        if (!requesting) {
            requesting = true;
            CaseSubmitRequest caseSubmit = new CaseSubmitRequest();
            List<CaseSubmitRequest.AttachmentItem> attachments = new ArrayList<CaseSubmitRequest.AttachmentItem>();
            if (checkReports != null) {
                for (ReportImageViewPanel.ImageItem checkReport : checkReports) {
                    CaseSubmitRequest.AttachmentItem attachment = new CaseSubmitRequest.AttachmentItem();
                    attachment.path = checkReport.getReport().getFilePath();
                    attachments.add(attachment);
                }
            }
            if (imageReports != null) {
                for (ReportImageViewPanel.ImageItem imageReport : imageReports) {
                    if (imageReport.getType() == 0) {
                        CaseSubmitRequest.AttachmentItem attachment = new CaseSubmitRequest.AttachmentItem();
                        attachment.path = imageReport.getReport().getFilePath();
                        attachments.add(attachment);
                    }
                }
            }
            caseSubmit.setAttachments(attachments);

            List<CaseSubmitRequest.ImageItem> images = new ArrayList<CaseSubmitRequest.ImageItem>();
            if (imageReports != null) {
                for (ReportImageViewPanel.ImageItem imageReport : imageReports) {
                    if (imageReport.getType() == 1) {
                        CaseSubmitRequest.ImageItem imageItem = new CaseSubmitRequest.ImageItem();
                        imageItem.description = imageReport.getDicomStudy().getDescription();
                        imageItem.imageUrl = imageReport.getDicomStudy().getImageUrl();
                        images.add(imageItem);
                    }
                }
            }
            caseSubmit.setImages(images);
            caseSubmit.setOrderId(numId);
            caseSubmit.setPatientId(patientId);
            caseSubmit.setSuit(patientSuit);
            requestId = caseSubmit.getRequestId();
            new SavePatientConsultationApi(new BaseRequestTask.ResponseCallback() {
                @Override
                public void onResponse(ApiRequest request, HttpResult result) {
                    BaseResponse baseResponse = new BaseResponse();
                    // The flag is cleared before the result is checked, so a failed save can be
                    // retried.
                    requesting = false;
                    waitView.setVisibility(View.INVISIBLE);
                    // On success the detail screen gets the order id, the image report list, a
                    // cancel flag of true and an after-pay action of 1, and this activity
                    // finishes.
                    if (baseResponse.handleResponse(PatientRegInfoActivity.this, result)) {
                        Intent intent = new Intent(PatientRegInfoActivity.this, PatientRegOrderDetail2Activity.class);
                        intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, numId);
                        intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_IMAGE_REPORT_LIST, imageReports);
                        intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_CANCEL_FLAG, true);
                        intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ACTION_AFTER_PAY_SUCCESS, 1);
                        startActivity(intent);
                        finish();
                    }
                }
            }).execute(caseSubmit);
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the current step and shows or lazily creates the target in one animated transaction;
     * asking for the index already shown does nothing. A new fragment is added under its index as
     * tag, which restoreFragments later looks up.
     */
    private void showFragment(int index) {
        Fragment curFragment;
        if (index != currentFragmentIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
            if (currentFragmentIndex >= 0) {
                curFragment = getFragment(currentFragmentIndex);
                transaction.hide(curFragment);
            }
            switch (index) {
                case 0:
                    // A step is marked valid in the header only when its fragment is first
                    // created; later visits only move the selection.
                    if (infoFragment == null) {
                        // create new fragment
                        stepHeader.setValid(index);
                        infoFragment = new PatientSuitFragment();
                        infoFragment.setOnNextListener(infoFragmentListener);
                        transaction.add(R.id.fl_container, infoFragment, index + "");
                    } else {
                        transaction.show(infoFragment);
                    }
                    stepHeader.setCurSelectedIndex(index);
                    break;
                case 1:
                    if (checkReportFragment == null) {
                        // create new fragment
                        stepHeader.setValid(index);
                        checkReportFragment = new PatientReportsFragment();
                        checkReportFragment.setPatientId(patientId);
                        checkReportFragment.setListener(reportFragmentListener);
                        transaction.add(R.id.fl_container, checkReportFragment, index + "");
                        // downloadService is still null here if the service has not connected yet;
                        // onServiceConnected supplies it later.
                        checkReportFragment.setImageDownloader2(downloadService);
                        // The two report fragments are set up alike except for the use type, which
                        // is 0 here and 1 for the image step.
                        checkReportFragment.setUseType2(0);
                    } else {
                        transaction.show(checkReportFragment);
                    }
                    stepHeader.setCurSelectedIndex(index);
                    break;
                case 2:
                    if (imageReportFragment == null) {
                        // create new fragment
                        stepHeader.setValid(index);
                        imageReportFragment = new PatientReportsFragment();
                        imageReportFragment.setPatientId(patientId);
                        imageReportFragment.setListener(reportFragmentListener);
                        transaction.add(R.id.fl_container, imageReportFragment, index + "");
                        imageReportFragment.setImageDownloader2(downloadService);
                        imageReportFragment.setUseType2(1);
                    } else {
                        transaction.show(imageReportFragment);
                    }
                    stepHeader.setCurSelectedIndex(index);
                    break;
            }
            transaction.commit();
            // The index is updated only after the commit, so the hide step above still sees the
            // previous step.
            currentFragmentIndex = index;
        }
    }

    /**
     * Stores the suit text from step 0 and moves on to the check-report step.
     */
    private PatientSuitFragment.OnNextListener infoFragmentListener = new PatientSuitFragment.OnNextListener() {
        @Override
        public void onNext(PatientSuitFragment fragment, View v, String patientSuit) {
            PatientRegInfoActivity.this.patientSuit = patientSuit;
            showFragment(1);
        }
    };

    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment savedFragment = fm.findFragmentByTag(0 + "");
        if (savedFragment != null) {
            infoFragment = (PatientSuitFragment) savedFragment;
            infoFragment.setOnNextListener(infoFragmentListener);
        }
        savedFragment = fm.findFragmentByTag(1 + "");
        if (savedFragment != null) {
            checkReportFragment = (PatientReportsFragment) savedFragment;
            checkReportFragment.setListener(reportFragmentListener);
            // This runs in onCreate right after bindService, so downloadService is still null on
            // this new instance and onServiceConnected fills it in.
            checkReportFragment.setImageDownloader2(downloadService);
            checkReportFragment.setUseType2(0);
        }
        savedFragment = fm.findFragmentByTag(2 + "");
        if (savedFragment != null) {
            imageReportFragment = (PatientReportsFragment) savedFragment;
            imageReportFragment.setListener(reportFragmentListener);
            imageReportFragment.setImageDownloader2(downloadService);
            imageReportFragment.setUseType2(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The step index is saved with the identifiers and step results, so a restored activity
        // keeps the same visible step and submits the same data.
        outState.putInt(CURRENT_FRAGMENT_INDEX_KEY, currentFragmentIndex);
        outState.putString(PATIENT_ID_KEY, patientId);
        outState.putString(NUM_ID_KEY, numId);
        outState.putString(PATIENT_SUIT_KEY, patientSuit);
        outState.putParcelableArrayList(CHECK_REPORT_LIST_KEY, checkReports);
        outState.putParcelableArrayList(IMAGE_REPORT_LIST_KEY, imageReports);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs only when the activity is really finishing, not when it merely goes to the
        // background. The report fragments' upload queues are dropped.
        if (isFinishing()) {
            if (checkReportFragment != null) {
                UploadFileService.removeQueue(checkReportFragment.getUploadAction());
            }
            if (imageReportFragment != null) {
                UploadFileService.removeQueue(imageReportFragment.getUploadAction());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 释放图片下载服务链接
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On a report step, back only leaves delete mode and hides the delete button, without
        // changing steps. On the suit step, or when no step is shown, it closes the consultation
        // like the toolbar icon.
        Fragment curFragment = getFragment(currentFragmentIndex);
        if (curFragment != null && curFragment instanceof PatientReportsFragment) {
            PatientReportsFragment reportFragment = (PatientReportsFragment) curFragment;
            if (reportFragment.isDeleteMode()) {
                reportFragment.resetDeleteMode();
            }
            deleteView.setVisibility(View.INVISIBLE);
        } else {
            submitDelete();
        }
    }
}
