/*
 * Starts the system crop activity on an image file and hands back the file the crop will be
 * written to. The caller keeps that file and reads it when its request code comes back with
 * RESULT_OK. uriOf turns a file into a content URI through the selector's FileProvider authority,
 * and falls back to a plain file URI when FileProvider throws.
 */
package com.tencent.imageselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tencent.imageselect.ImageSelector;

import java.io.File;

/**
 * The system crop page, asked to crop an image to the given aspect and size into a file of the
 * app's cache.
 */
class CropHelper {

    static File startCrop(Activity activity, String imagePath, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        // The output goes to the external cache when there is one, else the internal cache; the
        // millisecond timestamp in the name keeps successive crops apart.
        File output = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(activity, new File(imagePath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The source is passed through uriOf, but the output is a plain file URI, with no
        // FileProvider involved.
        intent.putExtra("output", Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
        // The file is returned before the crop has run, so it may not exist yet.
        return output;
    }

    static Uri uriOf(Activity activity, File file) {
        try {
            // Throws when the authority is not configured or the file lies outside the provider's
            // paths; any exception leads to the file URI below.
            return FileProvider.getUriForFile(activity, ImageSelector.fileProviderAuthority, file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
