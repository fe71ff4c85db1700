/*
 * Asks the user to confirm an update download, runs the download through DownloadFileService, then
 * opens the package installer. state drives the screen: 0 waits for confirmation, 1 shows progress
 * and 2 shows a failure. The two buttons mean different things in each state, and the value is
 * saved and restored along with the texts. The OK button packs the broadcast action, cache folder,
 * a fresh sequence id and the URL into an ImageInfo for the service. downloadReceiver listens for
 * that action to show progress, report failure or install the file.
 */
package com.valdania.genuserclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.my.androidlib.services.DownloadFileService;
import com.my.androidlib.services.ImageInfo;
import com.my.androidlib.services.ProgressInfo;
import com.my.androidlib.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 *  程序升级任务提示对话框
 *
 */
public class DownloadApkActivity extends SizedViewActivity {
    /**
     * Built from the class name. It is passed to the service in the cover field and used as the
     * receiver's filter, so the two must match.
     */
    private static final String ACTION_DOWNLOAD_ACK = DownloadApkActivity.class.getName() + ".ACTION_DOWNLOAD_ACK";
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView contentView2;
    private TextView promptView;
    private Button okButton;
    private Button cancelButton;
    private String downloadUrl;
    /**
     * Sequence id from AppState.nextSequence for the running download; it is saved so a cancel
     * after recreation still sends the same id.
     */
    private String downloadId;
    //0表示安装程序,1表示正在下载,2表示下载出错
    private int state;

    /**
     * val is a percentage, such as 25 for a quarter done, filled into the progress text.
     */
    private void showProgress(int val) {
        String format = getResources().getString(R.string.info_download_progress);
        promptView.setText(String.format(format, val));
    }

    @Override
    protected int getContentViewId() {
        return R.id.top_container;
    }

    /**
     * The title is saved as text, while a fresh start reads it from the intent as a string
     * resource id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", titleView.getText().toString());
        outState.putString("content", contentView2.getText().toString());
        outState.putInt("state", state);
        outState.putString("downloadUrl", downloadUrl);
        outState.putString("downloadID", downloadId);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initLayout, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ACTION_DOWNLOAD_ACK.equals(intent.getAction())) {
                ProgressInfo result = intent.getParcelableExtra("Download_Result");
                int index = result.getIndex();
                // Both negative indexes show the failure text with only the OK button visible,
                // which then finishes with RESULT_CANCELED.
                if (index == -1 || index == -2) {
                    progressBar.setVisibility(View.GONE);
                    promptView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    contentView2.setVisibility(View.VISIBLE);
                    contentView2.setText(R.string.info_download_fail);
                    state = 2;
                } else if (index == 0) {
                    // The double cast keeps the ratio from truncating to zero: flags 512 of count
                    // 2048 gives 0.25, times 100, so 25.
                    int progress = (int) ((double) result.getFlags() / result.getCount() * 100);

                    progressBar.setProgress(progress);
                    showProgress(progress);

                } else if (index == 1) {
                    // The reported path must lie inside the downloads cache folder; otherwise
                    // nothing is installed and the screen stays in the download state.
                    String destFilePath = result.getText();
                    if (!isInDownloadDir(destFilePath)) {
                        return;
                    }
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the installer run on its own after this activity finishes.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.fromFile(new File(destFilePath)), "application/vnd.android.package-archive");
                    startActivity(installIntent);
                    DownloadApkActivity.this.setResult(RESULT_OK);
                    finish();
                }

            }
        }
    };

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. With base
     * /c/downloads, /c/downloads/a.apk passes, while /c/downloads/../a.apk becomes /c/a.apk and
     * fails. Appending the separator keeps a sibling such as /c/downloads2 from matching, and the
     * base itself also fails. A null path or an I/O error returns false.
     */
    private boolean isInDownloadDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String cacheDir = FileUtils.getCacheFilePath(DownloadApkActivity.this, getApplication().getPackageName(), "downloads");
            File base = new File(cacheDir).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            return file.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void initLayout() {
        // Registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_ACK);
        registerReceiver(downloadReceiver, filter);
        setContentView(R.layout.activity_update_apk);
        titleView = (TextView) findViewById(R.id.activity_update_apk_title);
        progressBar = (ProgressBar) findViewById(R.id.activity_update_apk_progress_bar);
        promptView = (TextView) findViewById(R.id.activity_update_apk_download_prompt);
        contentView2 = (TextView) findViewById(R.id.activity_update_apk_content);
        okButton = (Button) findViewById(R.id.activity_update_apk_ok);
        okButton.setOnClickListener(buttonListener);
        cancelButton = (Button) findViewById(R.id.activity_update_apk_cancel);
        cancelButton.setOnClickListener(buttonListener);
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        // A fresh start stays in state 0 and hides the progress bar and progress text. After
        // recreation, the saved state picks the matching visibility.
        if (savedState == null) {
            Intent data = getIntent();
            downloadUrl = data.getStringExtra("downloadUrl");
            // The title extra is read as a string resource id, unlike the content extra, which is
            // plain text.
            titleView.setText(data.getIntExtra("title", 0));
            contentView2.setText(data.getStringExtra("content"));
            progressBar.setVisibility(View.GONE);
            promptView.setVisibility(View.GONE);
        } else {
            downloadUrl = savedState.getString("downloadUrl");
            titleView.setText(savedState.getString("title"));
            contentView2.setText(savedState.getString("content"));
            state = savedState.getInt("state");
            downloadId = savedState.getString("downloadID");
            switch (state) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    promptView.setVisibility(View.GONE);
                    break;
                case 1:
                    contentView2.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    promptView.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    promptView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In state 2, OK closes with RESULT_CANCELED. In state 0, it starts the download and
            // moves to state 1, where OK is hidden.
            if (v == okButton) {
                if (state == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (state == 0) {
                    String cacheDir = FileUtils.getCacheFilePath(DownloadApkActivity.this, getApplication().getPackageName(), "downloads");
                    // ImageInfo fields carry the download parameters: cover holds this activity's
                    // broadcast action, author the target folder, url the download id and title
                    // the download URL.
                    ImageInfo params = new ImageInfo();
                    params.setCover(ACTION_DOWNLOAD_ACK);
                    params.setAuthor(cacheDir);
                    downloadId = AppState.nextSequence();
                    params.setUrl(downloadId);
                    params.setTitle(downloadUrl);
                    Intent intent = new Intent(DownloadApkActivity.this, DownloadFileService.class);
                    intent.putExtra("Download_Params", params);
                    startService(intent);
                    contentView2.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    showProgress(0);
                    promptView.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    state = 1;
                }
            } else {
                // In state 0, cancel simply closes. In state 1, it starts the service again with
                // enabled set and the same downloadId before closing. In state 2, the button is
                // hidden.
                if (state == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (state == 1) {
                    Intent intent = new Intent(DownloadApkActivity.this, DownloadFileService.class);
                    ImageInfo params = new ImageInfo();
                    params.setEnabled(true);
                    params.setUrl(downloadId);
                    intent.putExtra("Download_Params", params);
                    startService(intent);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };

}
