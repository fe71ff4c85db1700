/*
 * Shows one PDF attachment, passed in as an AttachmentInfo extra, from a file cache on external
 * storage, and downloads it first when the file is missing. The download runs in
 * DownloadFileService and reports back by local broadcast. The receiver then moves the finished
 * file into the cache path and calls showPdf, which loads it into the PDFView. The loaded flag is
 * set once rendering succeeds, fails or finds no file, and it decides whether closeScreen lets the
 * user leave.
 */
package com.valdania.genuserclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.model.AttachmentInfo;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.services.DownloadFileService;
import com.my.androidlib.services.ImageInfo;
import com.my.androidlib.services.ProgressInfo;
import com.my.androidlib.widget.SimpleHorizontalProgressbar;

import java.io.File;

/**
 * PDF文件查看器
 */
public class PdfViewActivity extends BaseActivity {
    /**
     * The same action string is put into the download info as its cover and used as the receiver's
     * filter.
     */
    private static final String ACTION_DOWNLOAD_ACK = PdfViewActivity.class.getName() + ".ACTION_DOWNLOAD_ACK";
    public static final String ATTACHMENT_DATA_KEY = PdfViewActivity.class.getName() + ".AttachmentData";
    private PDFView pdfView;
    private TextView pageText;
    private boolean loaded;
    /**
     * Last page shown, which is used as the default page whenever the file is loaded.
     */
    private int currentPage = 0;
    @FieldConfig(index = 3)
    private AttachmentInfo attachment;

    /**
     * Acts on the ProgressInfo index. For -1 or -2 it stops listening. For 1 it takes getText as
     * the downloaded file, renames it to the cache path plus the file name, and then loads it with
     * showPdf. Any other value is ignored.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DOWNLOAD_ACK.equals(action)) {
                ProgressInfo progressInfo = intent.getParcelableExtra("Download_Result");
                int state = progressInfo.getIndex();
                if (state == -1 || state == -2) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
                } else if (state == 1) {
                    if (attachment != null) {
                        String pdfFilePath = Environment.getExternalStorageDirectory() + "/"
                                + PdfViewActivity.this.getPackageName() + "/FileCache/"
                                + attachment.getFileName();
                        String cacheFileName = progressInfo.getText();
                        // If the rename does not succeed, showPdf finds no file at the cache path
                        // and only ends the loading state.
                        new File(cacheFileName).renameTo(new File(pdfFilePath));
                        showPdf(null);

                        LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
                    }
                }
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pdfview);
        pageText = (TextView) findViewById(R.id.tv_page);
        pdfView = (PDFView) findViewById(R.id.pdfView);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        toolbar.setLeftArrow(R.drawable.back_arrow);
        // The attachment is read from the intent only on a fresh start.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            attachment = intent.getParcelableExtra(ATTACHMENT_DATA_KEY);
        }
        setLoading(true);
        openOrDownload();
    }

    /**
     * A file that already exists under external storage, package name and FileCache/ is shown at
     * once. Otherwise the receiver is registered before the service starts, so no reply can arrive
     * unheard.
     */
    private void openOrDownload() {
        String saveFullPath = Environment.getExternalStorageDirectory() + "/"
                + getPackageName() + "/FileCache/";
        File saveFile = new File(saveFullPath, attachment.getFileName());
        if (saveFile.exists()) {
            showPdf(saveFile);
        } else {
            IntentFilter localFilter = new IntentFilter(ACTION_DOWNLOAD_ACK);
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, localFilter);

            String dirPath = FileUtils.getCacheFilePath(this, getPackageName(), "FileCache/");
            ImageInfo info = new ImageInfo();
            info.setCover(ACTION_DOWNLOAD_ACK);
            info.setAuthor(dirPath);
            info.setUrl(AppState.nextSequence());
            info.setPosition(1);
            info.setTitle(attachment.getFileUrl());
            Intent downloadServiceIntent = new Intent(this, DownloadFileService.class);
            downloadServiceIntent.putExtra("Download_Params", info);
            startService(downloadServiceIntent);
        }
    }

    /**
     * A null file means the cache path for the attachment. If that file is missing, loading ends
     * with nothing shown and loaded is set, so the screen can still be closed.
     */
    private void showPdf(File file) {
        if (file == null) {
            String fullPath = Environment.getExternalStorageDirectory() + "/"
                    + getPackageName() + "/FileCache/";
            file = new File(fullPath, attachment.getFileName());
        }
        if (!file.exists()) {
            // 文件不存在
            setLoading(false);
            loaded = true;
        } else {
            pageText.setVisibility(View.VISIBLE);
            // A first render and a load error both end the loading state and set loaded, so
            // closing is allowed either way.
            pdfView.fromFile(file)
                    .defaultPage(currentPage)
                    .onRender(new com.github.barteksc.pdfviewer.listener.OnRenderListener() {
                        @Override
                        public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                            setLoading(false);
                            loaded = true;
                        }
                    })
                    .onPageChange(new com.github.barteksc.pdfviewer.listener.OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            currentPage = page;
                            // Pages are zero-based, so page 0 of 5 shows as 1/5.
                            pageText.setText((page + 1) + "/" + pageCount);
                        }
                    })
                    .onError(new com.github.barteksc.pdfviewer.listener.OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            setLoading(false);
                            loaded = true;
                        }
                    })
                    .load();
            pdfView.setTag(file);
        }
    }

    /**
     * When hiding, a SimpleHorizontalProgressbar only has its auto progress stopped and keeps its
     * visibility. Any other view becomes invisible, and only if it is visible now.
     */
    private void setLoading(boolean loading) {
        View waitView = delegate.getWaitView();
        if (waitView != null) {
            if (loading) {
                if (waitView instanceof SimpleHorizontalProgressbar) {
                    waitView.setVisibility(View.VISIBLE);
                    ((SimpleHorizontalProgressbar) waitView).startAutoProgress(null);
                } else {
                    waitView.setVisibility(View.VISIBLE);
                }
            } else {
                if (waitView.getVisibility() == View.VISIBLE) {
                    if (waitView instanceof SimpleHorizontalProgressbar) {
                        ((SimpleHorizontalProgressbar) waitView).stopAutoProgress();
                    } else {
                        waitView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void closeScreen() {
        // Closing is refused with a toast while a load is pending, unless the view has already
        // been recycled.
        if (loaded || pdfView.isRecycled()) {
            finish();
        } else {
            ToastUtil.show(this, R.string.toast_pdf_loading);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        pdfView.recycle();
    }
}
