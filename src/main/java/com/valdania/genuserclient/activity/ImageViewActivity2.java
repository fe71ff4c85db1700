/*
 * Shows a pager of remote images, with one PhotoCtrlView page for each URL passed in the launch
 * intent. The URL list and the current page come from the intent or from saved state, and
 * onSaveInstanceState saves them again. Pages are built only in onServiceReady, after
 * downloadService exists. Each page starts its own download under a task id, and the service's
 * bitmap callback finds the page with the same task id to mark it loaded. A "current/total" prompt
 * follows page selection.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.HackyViewPager;
import com.valdania.genuserclient.view.PhotoCtrlView;
import com.my.androidlib.adapter.ViewListPagerAdapter;
import com.my.androidlib.services.ImageLoader;

import java.util.ArrayList;

public class ImageViewActivity2 extends BaseActivity {
    
    public static final String EXTRA_URL_LIST = ImageViewActivity2.class.getName() + ".UrlList";
    public static final String EXTRA_PAGE_INDEX = ImageViewActivity2.class.getName() + ".PageIndex";
    
    private ArrayList<String> urls;
    private int pageIndex;
    private ArrayList<View> pageViews;
    private HackyViewPager pageViewer;
    private TextView pagePrompt;
    private ViewListPagerAdapter pagerAdapter;
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_image_viewer2);
        pagePrompt = findViewById(R.id.page_prompt);
        pageViewer = findViewById(R.id.image_pageviewer);
        // Keeps pageIndex in step with swipes, so both the prompt and the saved state reflect the
        // visible page.
        pageViewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(final int position) {
                pageIndex = position;
                updatePagePrompt();
            }
            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }
    
    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_report_jpg);
        // On a fresh launch pageIndex keeps its default of 0; only a restored state carries a page
        // index.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            urls = intent.getStringArrayListExtra(EXTRA_URL_LIST);
        } else {
            urls = savedInstanceState.getStringArrayList(EXTRA_URL_LIST);
            pageIndex = savedInstanceState.getInt(EXTRA_PAGE_INDEX);
        }
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_URL_LIST, urls);
        outState.putInt(EXTRA_PAGE_INDEX, pageIndex);
    }
    
    @Override
    protected boolean needsDownloadService() {
        return true;
    }
    
    @Override
    protected void onServiceReady() {
        super.onServiceReady();
        // Only onBitmapLoaded acts; the other two callbacks are left empty.
        downloadService.setListener(new ImageLoader.ImageCallback() {
            @Override
            public void onLoadComplete(final String taskId, final String extra, final String url, final int width, final int height,
                    final int outWidth, final String fileName) {
            }
            @Override
            public void onBitmapLoaded(final String taskId, final String extra, final String url, final int width, final int height,
                    final Bitmap bmp) {
                // pageViews is null until the pages are built below, so a callback that arrives
                // earlier is ignored. The loop stops at the first page whose task id matches.
                if (pageViews != null) {
                    for (View view : pageViews) {
                        PhotoCtrlView ctrl = (PhotoCtrlView) view;
                        if (taskId.equals(ctrl.getTaskId())) {
                            ctrl.setLoadingResult(true);
                            break;
                        }
                    }
                }
            }
            @Override
            public void onBitmapLoadedInto(final String taskId, final String extra, final String url, final int width, final int height,
                    final Bitmap bmp, final ImageView imageView) {
            }
        });
        // With no URL list, nothing is built and the pager stays empty.
        if (urls != null) {
            pageViews = new ArrayList<View>();
            for (String url : urls) {
                PhotoCtrlView view = new PhotoCtrlView(this);
                String taskID = AppState.nextSequence();
                // A URL without a recognised image extension falls back to the task id as its file
                // name.
                String fileName = extractFileName(url);
                if (fileName == null) {
                    fileName = taskID;
                }
                view.load(taskID, fileName, url, downloadService, false);
                pageViews.add(view);
            }
            pagerAdapter = new ViewListPagerAdapter(pageViews);
            pageViewer.setAdapter(pagerAdapter);
            // Page 0 is the pager's default, so only a restored later page needs an explicit jump.
            if (pageIndex > 0) {
                pageViewer.setCurrentItem(pageIndex);
            }
            updatePagePrompt();
        }
    }
    
    // Returns the image file name (with .jpg/.jpeg/.png extension) found in the URL, or null
    private String extractFileName(final String url) {
        // .jpg is tried first, then .jpeg, then .png, each at its first occurrence, so a URL
        // holding both .png and .jpg uses .jpg wherever it sits. ext is cut from the original URL,
        // so its case is kept.
        int extPos = url.toLowerCase().indexOf(".jpg");
        String ext;
        if (extPos >= 0) {
            ext = url.substring(extPos, extPos + 4);
        } else {
            extPos = url.toLowerCase().indexOf(".jpeg");
            if (extPos >= 0) {
                ext = url.substring(extPos, extPos + 5);
            } else {
                extPos = url.toLowerCase().indexOf(".png");
                if (extPos >= 0) {
                    ext = url.substring(extPos, extPos + 4);
                } else {
                    ext = null;
                }
            }
        }
        if (extPos >= 0) {
            for (int i = extPos - 1; i >= 0; i--) {
                char ch = url.charAt(i);
                if (ch == '/' || ch == '\\' || ch == '=') {
                    return url.substring(i + 1, extPos) + ext;
                }
            }
            // When there is no separator before the extension, the whole prefix becomes the name,
            // so "pic.png" stays "pic.png".
            return url.substring(0, extPos) + ext;
        } else {
            return null;
        }
    }
    
    private void updatePagePrompt() {
        // Shows a 1-based position: pageIndex 2 of five pages gives "3/5". pageViews must already
        // be built.
        pagePrompt.setText(String.format("%d/%d", pageIndex + 1, pageViews.size()));
    }
    
}
