/*
 * Runs a two-step flow. The system camera writes a photo to a cache file, then the system crop
 * page runs on it when the config asks for one. The resulting path goes back to the caller under
 * "result_key" as a single String. onCreate launches the camera. onSaveInstanceState keeps the two
 * file paths so a recreated activity can still answer. onActivityResult either starts the crop or
 * finishes with the photo or crop path. A cancel at either step finishes the page with
 * RESULT_CANCELED.
 */
package com.tencent.imageselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tencent.imageselect.config.ISCameraConfig;

import java.io.File;

/**
 * Takes a photo with the system camera, crops it when the config asks, and returns its path under
 * "result_key".
 */
public class ISCameraActivity extends Activity {

    private static final String EXTRA_CONFIG = "config";
    /**
     * These request codes are used only between this activity and the camera and crop pages; the
     * caller sees its own requestCode.
     */
    private static final int REQUEST_CAMERA = 5;
    private static final int REQUEST_CROP = 6;

    private ISCameraConfig config;
    private File photoFile;
    private File cropFile;

    /**
     * The three overloads differ only in who receives the result: an activity, a support fragment
     * or a platform fragment.
     */
    public static void startForResult(Activity activity, ISCameraConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    public static void startForResult(Fragment fragment, ISCameraConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    public static void startForResult(android.app.Fragment fragment, ISCameraConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    private static Intent intent(Activity activity, ISCameraConfig config) {
        return new Intent(activity, ISCameraActivity.class).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config extra, the defaults apply, which means no crop.
        config = (ISCameraConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new ISCameraConfig.Builder().build();
        }
        // A saved state means the camera or crop page was already launched before recreation, so
        // only the file paths are restored and nothing is launched again.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("photo_path");
            String cropPath = savedInstanceState.getString("crop_path");
            photoFile = photoPath != null ? new File(photoPath) : null;
            cropFile = cropPath != null ? new File(cropPath) : null;
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, the page cancels at once instead of failing on
        // the launch.
        if (camera.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        photoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // With EXTRA_OUTPUT set, the camera writes the full photo into photoFile, so the data
        // intent of the result is never read.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, CropHelper.uriOf(this, photoFile));
        // The camera app needs write permission on the content URI in order to store the photo
        // there.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_path", photoFile.getAbsolutePath());
        }
        if (cropFile != null) {
            outState.putString("crop_path", cropFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the camera or from the crop page ends the whole flow as cancelled.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only a camera result can lead on to the crop; the crop's result comes back with
        // REQUEST_CROP and falls through to the return below.
        if (requestCode == REQUEST_CAMERA && config.needCrop) {
            cropFile = CropHelper.startCrop(this, photoFile.getAbsolutePath(), config.aspectX, config.aspectY, config.outputX, config.outputY, REQUEST_CROP);
            return;
        }
        // For example, with needCrop false the camera result returns photoFile's path, and with
        // needCrop true the crop result returns cropFile's path.
        String path = requestCode == REQUEST_CROP ? cropFile.getAbsolutePath() : photoFile.getAbsolutePath();
        setResult(RESULT_OK, new Intent().putExtra("result_key", path));
        finish();
    }
}
