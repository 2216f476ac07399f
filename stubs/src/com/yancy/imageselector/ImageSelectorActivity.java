// Stand-in for com.yancy.imageselector.ImageSelectorActivity: a small replacement written for this
// app; only what ImageSelector.open needs. Its views are made in code (no app resources).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the image files of the public Pictures and DCIM folders and of the config's filePath
 * (newest first), one row each with its picture and a tick. Tapping a row ticks or unticks it, up
 * to the config's maximum; the submit text at the top returns RESULT_OK with the ticked absolute
 * paths as a String ArrayList in EXTRA_RESULT.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "config";

    private ImageConfig config;
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        int pad = dp(12);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setTextColor(config.titleTextColor);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        submit = new TextView(this);
        submit.setTextSize(16);
        submit.setTextColor(config.titleSubmitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        titleBar.addView(submit);
        showCount();

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<File> images = findImages();
        for (File image : images) {
            list.addView(row(image));
        }
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setPadding(pad, pad, pad, pad);
            list.addView(empty);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private View row(File image) {
        final String path = image.getAbsolutePath();
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(6), dp(12), dp(6));
        row.setTag(path);
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every row is built and its image loaded at once; the library's grid recycles its cells
        // instead.
        config.loader.displayImage(this, path, picture);
        row.addView(picture, new LinearLayout.LayoutParams(dp(72), dp(72)));
        TextView name = new TextView(this);
        name.setText(image.getName());
        name.setPadding(dp(12), 0, dp(12), 0);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final CheckBox tick = new CheckBox(this);
        tick.setClickable(false);
        tick.setFocusable(false);
        row.addView(tick);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.remove(path)) {
                    tick.setChecked(false);
                } else if (selected.size() >= maxSize()) {
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + maxSize() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                    tick.setChecked(true);
                }
                showCount();
            }
        });
        return row;
    }

    private int maxSize() {
        return config.mutiSelect ? config.maxSize : 1;
    }

    private void showCount() {
        submit.setText("完成(" + selected.size() + "/" + maxSize() + ")");
    }

    /**
     * Image files under the folders, newest first; hidden folders are skipped.
     */
    private List<File> findImages() {
        File filePath = new File(config.filePath);
        if (!filePath.isAbsolute() || !filePath.isDirectory()) {
            filePath = new File(Environment.getExternalStorageDirectory(), config.filePath);
        }
        List<File> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Unlike the library, which queries MediaStore, only these folders are walked, so images
        // kept elsewhere never show.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found, seen);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found, seen);
        collect(filePath, found, seen);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private void collect(File dir, List<File> found, Set<String> seen) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    collect(file, found, seen);
                }
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp"))
                    && seen.add(file.getAbsolutePath())) {
                found.add(file);
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
