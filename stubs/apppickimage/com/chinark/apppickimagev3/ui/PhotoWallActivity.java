// Replacement (not the real library) for the image picker library, com.chinark.apppickimagev3.
package com.chinark.apppickimagev3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replacement for the image picker library's photo wall: lists the images (jpg, jpeg, png, gif,
 * bmp, webp) under the shared DCIM and Pictures folders, newest first, lets the user tick them and
 * answers RESULT_OK with the chosen full paths as a String ArrayList under EXTRA_SELECTED_IMAGES
 * (= SELECTED_PATHS_KEY); nothing chosen answers RESULT_CANCELED. With EXTRA_MAX_COUNT above 0 at
 * most that many minus the Intent's "count" (images already chosen) can be ticked.
 */
public class PhotoWallActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_SELECTED_IMAGES = "selected_images";
    public static final String SELECTED_PATHS_KEY = EXTRA_SELECTED_IMAGES;

    private final List<File> images = new ArrayList<File>();
    private ListView listView;
    private TextView header;
    private int allowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        allowed = max > 0 ? Math.max(0, max - getIntent().getIntExtra("count", 0)) : Integer.MAX_VALUE;

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 3);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(this);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > allowed) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoWallActivity.this, "最多选择" + allowed + "张", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        layout.addView(header);
        layout.addView(empty);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(confirm);
        listView.setEmptyView(empty);
        setContentView(layout);
        showCount();
    }

    private void showCount() {
        header.setText("选择图片 " + listView.getCheckedItemCount() + "/"
                + (allowed == Integer.MAX_VALUE ? images.size() : allowed));
    }

    private void answer() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                paths.add(images.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, paths));
        }
        finish();
    }

    private void collect(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth > 0) {
                    collect(file, depth - 1);
                }
            } else if (isImage(file.getName())) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String ext : Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
