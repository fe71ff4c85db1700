package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import com.valdania.genuserclient.view.CustomToolbar;
import com.my.androidlib.task.Job;
import com.my.androidlib.task.JobResult;

import java.util.ArrayList;

/**
 * Base for list screens that load their data through jobs. A job is started by its task and
 * registered with registerJob; the task hands the finished job back through onJobResult, which
 * passes it on to onJobFinished while the job is still registered. The list data is kept across
 * recreation through getListData and setListData.
 */
public abstract class BaseListActivity<T extends Parcelable> extends BaseActivity {

    private static final String LIST_DATA_KEY = BaseListActivity.class.getName() + ".ListData";

    protected ListView listView;

    protected CustomToolbar titleBar;

    private Job pendingJob;

    @Override
    protected final void initLayout() {
        initViews();
    }

    /**
     * Sets the content view and looks up the views. Runs before the toolbar and the progress bar
     * are looked up, and before initData.
     */
    protected abstract void initViews();

    protected abstract int getProgressBarId();

    @Override
    protected int getWaitViewId() {
        return getProgressBarId();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleBar = toolbar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<T> data = savedInstanceState.getParcelableArrayList(LIST_DATA_KEY);
            setListData(data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(LIST_DATA_KEY, getListData());
    }

    protected abstract ArrayList<T> getListData();

    protected abstract void setListData(ArrayList<T> data);

    /**
     * Remembers the job whose result is awaited and shows the progress bar. Only the latest
     * registered job is awaited.
     */
    protected void registerJob(Job job) {
        pendingJob = job;
        showLoadingDefault(null);
    }

    /**
     * Called by a task when its job has finished. Results of jobs other than the registered one,
     * and results arriving once the screen is finishing, are dropped.
     */
    public void onJobResult(Job job, JobResult result) {
        if (job == pendingJob && !isFinishing()) {
            pendingJob = null;
            onJobFinished(job, result);
        }
    }

    protected void onJobFinished(Job job, JobResult result) {
        hideLoading();
    }
}
