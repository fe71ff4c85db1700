/*
 * Lists the user's own cloud studies with a per-row delete action, where at most one row is open
 * at a time. delStates holds one flag per row and curDelIndex holds the open row, or -1.
 * createStudyItem and bindStudyItem read the flags, and onItemCheckChanged opens and closes rows.
 * Touches, clicks and the back press close the open row. A delete sends a request; on success the
 * open row's flag is dropped and the study is removed. The flags survive recreation through
 * onSaveInstanceState and initData.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.valdania.api.request.HospitalStudyDetailRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.DeleteMyImgRequest;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.DicomItemView2;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class SelfDicomCloudActivity extends SelfCloudStudyActivity {
    private static final String DEL_STATES_KEY = SelfDicomCloudActivity.class.getName() + ".DelStates";
    private static final String CUR_DEL_INDEX_KEY = SelfDicomCloudActivity.class.getName() + ".CurDelIndex";
    public static final String RELOAD_DATA_EXTRA = SelfDicomCloudActivity.class.getName() + ".ReloadData";

    private ArrayList<Boolean> delStates;
    private int curDelIndex;
    private Handler handler = new Handler();
    @Override
    protected void initLayout() {
        super.initLayout();
        curDelIndex = -1;
        menuIcon.setVisibility(View.INVISIBLE);
        // Lifting a finger refreshes the rows. A move while a row is open closes that row and
        // returns true, which keeps the list from handling that move.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    refreshAdapter();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    if (clearSelection()){
                        return true;
                    }
                }
                return false;
            }
        });
        ((Button) okButton).setText(R.string.button_get_dicom);
        okButton.setVisibility(View.VISIBLE);
        // Opens QueryDicomParamsActivity without waiting for a result.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfDicomCloudActivity.this, QueryDicomParamsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the flags and the open index before super.initData runs. A saved empty array
        // gives an empty list, and a missing array leaves delStates as it was.
        if (savedInstanceState != null){
            boolean[] delStatesT = savedInstanceState.getBooleanArray(DEL_STATES_KEY);
            if (delStatesT != null){
                delStates = new ArrayList<Boolean>();
                for (int i = 0; i < delStatesT.length; ++i){
                    delStates.add(delStatesT[i]);
                }
            }
            curDelIndex = savedInstanceState.getInt(CUR_DEL_INDEX_KEY);
        }
        super.initData(savedInstanceState);
    }

    @Override
    protected void onStudyCountChanged(int studyCount) {
        // A new study count discards every delete flag, so each row starts closed. curDelIndex is
        // reset to -1 as no row is open.
        delStates = new ArrayList<Boolean>();
        curDelIndex = -1;
        for (int i = 0; i < studyCount; ++i){
            delStates.add(false);
        }
    }

    @Override
    protected DicomItemView2 createStudyItem(int i) {
        // delStates must already hold an entry for index i, supplied by onStudyCountChanged or by
        // restoration.
        return new DicomItemView2(this, delStates.get(i), handler);
    }

    @Override
    protected void bindStudyItem(DicomItemView2 view, Study study, int position) {
        super.bindStudyItem(view, study, position);
        // Rebinding applies the flag for this position, so a reused view shows this row's state
        // rather than the previous row's.
        view.updateActionState(delStates.get(position), true);
    }

    @Override
    public void onItemCheckChanged(View target, View button, boolean isDel) {
        DicomItemView2 itemView = (DicomItemView2) target;
        // Opening a row first closes the one already open: with row 2 open, opening row 5 leaves
        // only delStates[5] true and curDelIndex at 5. A close from any row other than the open
        // one is ignored.
        if (isDel){
            if (curDelIndex >= 0){
                delStates.set(curDelIndex, false);
            }
            curDelIndex = itemView.getIndex();
            delStates.set(curDelIndex, true);
            refreshAdapter();
        } else if (curDelIndex == itemView.getIndex()){
            delStates.set(curDelIndex, false);
            curDelIndex = -1;
            refreshAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        if (curDelIndex >= 0){
            delStates.set(curDelIndex, false);
            curDelIndex = -1;
            refreshAdapter();
        }
    }

    /**
     * Returns true only when an open row was closed. The touch handler then consumes the move, and
     * the back press stays in the activity.
     */
    private boolean clearSelection(){
        boolean interruptEvent = false;
        if (curDelIndex >= 0){
            delStates.set(curDelIndex, false);
            curDelIndex = -1;
            refreshAdapter();
            interruptEvent = true;
        }

        return interruptEvent;
    }

    @Override
    public void onBackPressed() {
        if (!clearSelection()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onShareClick(View view) {
        ToastUtil.show(this, "share");
    }

    @Override
    public void onDeleteClick(View view) {
        // Proceeds only when canDeliverResult returns true. The study's hospital and study ids
        // form the delete request, and the loading indicator is tied to that request.
        if (canDeliverResult()){
            Study study = ((DicomItemView2) view).getStudy();
            HospitalStudyDetailRequest request = new HospitalStudyDetailRequest();
            request.setHospitalId(study.getHospitalId());
            request.setStudyId(study.getStudyId());
            new DeleteMyImgRequest(deleteCallback).execute(request);
            showLoadingDefault(request);
        }
    }

    private BaseRequestTask.ResponseCallback deleteCallback = new BaseRequestTask.ResponseCallback() {
        @Override
        public void onResponse(ApiRequest req, HttpResult result) {
            hideLoading();
            HospitalStudyDetailRequest request = (HospitalStudyDetailRequest) req;
            BaseResponse response = new BaseResponse();
            if (response.handleResponse(SelfDicomCloudActivity.this, result)){
                ToastUtil.show(SelfDicomCloudActivity.this, R.string.text_toast_del_ok);

                // Drops the open row's flag, which shifts later flags down by one, before
                // removeStudy takes the study out by the request's ids.
                if (curDelIndex >= 0) {
                    delStates.remove(curDelIndex);
                    curDelIndex = -1;
                }

                removeStudy(request.getHospitalId(), request.getStudyId());
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null list is saved as an empty array.
        boolean[] delStatesT = new boolean[delStates == null ? 0 : delStates.size()];
        if (delStates != null){
            for (int i = 0; i < delStatesT.length; ++i){
                delStatesT[i] = delStates.get(i);
            }
        }
        outState.putBooleanArray(DEL_STATES_KEY, delStatesT);
        outState.putInt(CUR_DEL_INDEX_KEY, curDelIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads unless the intent sets RELOAD_DATA_EXTRA to false; a missing extra counts as
        // true.
        if (intent.getBooleanExtra(RELOAD_DATA_EXTRA, true)){
            loadStudies(true);
        }
    }
}
