/*
 * Shows one remote image in a PhotoView, with a back icon that closes the activity. The image URL
 * and an optional file name come from the launch intent or from saved state, and
 * onSaveInstanceState saves them again. Loading waits for onServiceReady, when downloadService is
 * available.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.photoview.PhotoView;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

public class ImageViewerActivity extends BaseActivity {
    
    public static final String EXTRA_IMAGE_URL = ImageViewerActivity.class.getName() + ".ImageUrl";
    public static final String EXTRA_IMAGE_FILE_NAME = ImageViewerActivity.class.getName() + ".ImageFileName";
    public static final String EXTRA_IMAGE_TITLE = ImageViewerActivity.class.getName() + ".ImageTitle";
    
    private String imageUrl;
    private String imageFileName;
    private ImageView backButton;
    private PhotoView photoView;
    
    @Override
    protected int getToolbarId() {
        return 0;
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_image_viewer);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        photoView = findViewById(R.id.photoview);
    }
    
    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Saved state is read in place of the intent, so a recreated activity reloads the same
        // image.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString(EXTRA_IMAGE_URL);
            imageFileName = savedInstanceState.getString(EXTRA_IMAGE_FILE_NAME);
        } else {
            Intent intent = getIntent();
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            imageFileName = intent.getStringExtra(EXTRA_IMAGE_FILE_NAME);
        }
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_IMAGE_URL, imageUrl);
        outState.putString(EXTRA_IMAGE_FILE_NAME, imageFileName);
    }
    
    @Override
    protected boolean needsDownloadService() {
        return true;
    }
    
    @Override
    protected void onServiceReady() {
        super.onServiceReady();
        // Requests the image at 1.5 times the screen size in each dimension: a 1080x1920 screen
        // asks for 1620x2880, and the int cast drops any fraction.
        Point size = new Point();
        AndroidUtils.getScreenSize(this, size);
        size.x = (int) (size.x * 1.5);
        size.y = (int) (size.y * 1.5);
        // Without a file name the image is fetched by URL alone; with one, displayResized gets
        // both the name and the URL. Each call takes a task id from AppState.nextSequence().
        if (StringUtils.isBlank(imageFileName)) {
            downloadService.displayWithSize(AppState.nextSequence(), imageUrl, size.x, size.y, photoView);
        } else {
            downloadService.displayResized(AppState.nextSequence(), imageFileName, imageUrl, size.x, size.y, photoView);
        }
    }
    
}
