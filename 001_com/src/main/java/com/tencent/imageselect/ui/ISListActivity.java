/*
 * Shows the device's images in a grid of three columns, with an optional camera cell first, and
 * returns the choice as a list of paths. onCreate builds the views in code and loads the paths
 * from MediaStore. onCellClick either launches ISCameraActivity, toggles a path in the selection,
 * or passes a single path to choose. choose may start the system crop page through CropHelper, and
 * onActivityResult finishes the camera and crop branches. images and selected are shared by the
 * click handlers, the adapter and the result handler, and each change to them is followed by
 * notifyDataSetChanged.
 */
package com.tencent.imageselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imageselect.ImageSelector;
import com.tencent.imageselect.config.ISCameraConfig;
import com.tencent.imageselect.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (newest first) in a grid. A single choice returns at once (after the
 * crop page when the config asks for one); multiple choices return with the title bar's button.
 * The chosen paths go back under "result_key".
 */
public class ISListActivity extends Activity {

    private static final String EXTRA_CONFIG = "config";
    /**
     * These codes are separate from ISCameraActivity's own 5 and 6, which that activity uses only
     * for its inner camera and crop steps.
     */
    private static final int REQUEST_CAMERA = 7;
    private static final int REQUEST_CROP = 8;

    private ISListConfig config;
    /**
     * Paths in grid order, newest first. With needCamera on, grid position p shows images[p - 1],
     * because position 0 is the camera cell.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Kept in click order and passed back as the result list by the confirm button.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Set when the crop page starts and read when its result arrives.
     */
    private File cropFile;
    private ImageAdapter adapter;
    private TextView confirmView;

    public static void startForResult(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    public static void startForResult(Fragment fragment, ISListConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    public static void startForResult(android.app.Fragment fragment, ISListConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    private static Intent intent(Activity activity, ISListConfig config) {
        return new Intent(activity, ISListActivity.class).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new ISListConfig.Builder().build();
        }
        // setStatusBarColor exists only from API 21, and a colour of 0 keeps the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.statusBarColor != 0) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        // Turns 12 dp into pixels; for example, a density of 2.0 gives 24 px of padding on each
        // side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirmView = new TextView(this);
        confirmView.setTextColor(Color.WHITE);
        // In single-choice mode a cell click returns at once, so the confirm button is hidden.
        confirmView.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing selected does nothing.
                if (!selected.isEmpty()) {
                    returnPaths(selected);
                }
            }
        });
        titleBar.addView(confirmView);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        // A height of 0 with weight 1 lets the grid take all the height left under the title bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The query runs synchronously on the main thread before the first label update, which
        // shows a count of 0.
        loadImages();
        updateConfirm();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            // Reads only the file path column, newest additions first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is gone, are left out, so grid positions always
                // map to files that existed when the list was loaded.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            // without access to the images the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onCellClick(int position) {
        // The camera is started with a default config, which never crops; any crop of the new
        // photo is done by this activity in choose.
        if (config.needCamera && position == 0) {
            ISCameraActivity.startForResult(this, new ISCameraConfig.Builder().build(), REQUEST_CAMERA);
            return;
        }
        // For example, with needCamera on, a click on position 3 picks images[2].
        String path = images.get(config.needCamera ? position - 1 : position);
        if (config.multiSelect) {
            // remove returns false when the path was not selected, so one tap selects it and the
            // next tap clears it.
            if (!selected.remove(path)) {
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
            updateConfirm();
        } else {
            choose(path);
        }
    }

    private void choose(String path) {
        // choose is reached only in single-choice mode, so multiple choices are never cropped.
        if (config.needCrop) {
            cropFile = CropHelper.startCrop(this, path, config.aspectX, config.aspectY, config.outputX, config.outputY, REQUEST_CROP);
        } else {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            returnPaths(result);
        }
    }

    private void updateConfirm() {
        // For example, three selected paths show the label "确定(3)".
        confirmView.setText("确定(" + selected.size() + ")");
    }

    private void returnPaths(ArrayList<String> paths) {
        // Even a single choice is returned as an ArrayList of one path, unlike ISCameraActivity,
        // which puts a plain String under the same key.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result_key", paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop page leaves the user on the list, unlike ISCameraActivity,
        // which finishes on a cancel.
        if (resultCode != RESULT_OK) {
            return;
        }
        // ISCameraActivity returns the photo path as a String extra under "result_key".
        if (requestCode == REQUEST_CAMERA && data != null) {
            String path = data.getStringExtra("result_key");
            if (path == null) {
                return;
            }
            if (config.multiSelect) {
                // A new photo goes to the front of the list, right after the camera cell, and is
                // selected at once.
                images.add(0, path);
                selected.add(path);
                adapter.notifyDataSetChanged();
                updateConfirm();
            } else {
                choose(path);
            }
        } else if (requestCode == REQUEST_CROP && cropFile != null) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cropFile.getAbsolutePath());
            returnPaths(result);
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return images.size() + (config.needCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no path, so it yields null.
            return config.needCamera && position == 0 ? null : images.get(config.needCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is as tall as a third of the grid's width, which keeps the cells roughly
            // square in three columns.
            int size = parent.getWidth() / 3;
            if (config.needCamera && position == 0) {
                // The camera cell is built new each time instead of being recycled.
                TextView camera = new TextView(ISListActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return camera;
            }
            // Only a previous image cell is reused, so a recycled camera TextView never becomes an
            // image cell.
            final SimpleDraweeView imageView = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView : new SimpleDraweeView(ISListActivity.this);
            imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            final String path = (String) getItem(position);
            // Selected images are drawn at half opacity.
            imageView.setAlpha(selected.contains(path) ? 0.5f : 1f);
            // loadImage sizes the request by the view, so it waits until the cell is laid out.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageSelector.getInstance().loadImage(path, imageView);
                }
            });
            return imageView;
        }
    }
}
