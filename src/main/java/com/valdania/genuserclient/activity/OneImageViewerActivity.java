/*
 * Full-screen zoomable viewer for one image attachment with a close button. onCreated reads the
 * AttachmentInfo from the intent. When the download service binds, the image is shown either from
 * a local file decoded to screen size or from the server's file path through the download service.
 * If both paths are blank, or the service is absent, nothing is shown.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.AttachmentInfo;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.util.ImageLoader;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.photoview.PhotoView;
import com.my.androidlib.util.StringUtils;

/**
 * 图片放大界面
 */
public class OneImageViewerActivity extends BaseActivity {
    public static final String EXTRA_DATA = OneImageViewerActivity.class.getName() + ".Data";// 图片数据


    private PhotoView imageView;
    private View closeButton;

    /**
     * Must be set in onCreated before onServiceBound reads it.
     */
    private AttachmentInfo imageInfo;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_one_image_viewer);
        imageView = (PhotoView) findViewById(R.id.imageview);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean shouldSkipSetup() {
        return true;
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        // Without a bound download service no image is loaded at all, not even a local file.
        if (downloadService != null) {
            // A local copy is preferred, so the network path is used only when localPath is blank.
            if (!StringUtils.isBlank(imageInfo.getLocalPath())) {
                // The bitmap is decoded against the screen width and height. A null result leaves
                // the view empty.
                Bitmap bm = ImageLoader
                        .decodeBitmap(imageInfo.getLocalPath(),
                                AppState.getScreenWidth(),
                                AppState.getScreenHeight());
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                }
            } else if (!StringUtils.isBlank(imageInfo.getFilePath())) {
                // The parameter taken from the file path and the full path are both passed,
                // together with the image cache directory. empty_photo is given as the fallback
                // image.
                String filePath = StringUtils.getFilePathParam(imageInfo
                        .getFilePath());
                downloadService
                        .displayWithFallback(AppState.getImageCacheDir(),
                                filePath, imageInfo.getFilePath(),
                                imageView, R.drawable.empty_photo,
                                true);
            }
        }

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // imageInfo is read from the intent, which is kept when the activity is recreated.
        if (imageInfo == null) {
            Intent intent = getIntent();
            imageInfo = intent.getParcelableExtra(EXTRA_DATA);
        }
    }

}
