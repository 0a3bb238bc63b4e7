/*
 * Routes WebView file-upload requests, from both the older openFileChooser hooks and
 * onShowFileChooser, into one path. That path hands the callback to an UploadCallback and launches
 * a system image picker with request code 10010; nothing happens unless setUploadInfoSetter
 * supplied a callback.
 */
package com.tencent.dreamreader.components.webview.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;

public class FileChooserClient extends WebChromeClient {

    /**
     * Must be an Activity for the picker to launch; otherwise openFileChooser records the callback
     * but shows nothing.
     */
    protected Context mContext;
    /**
     * 文件上传辅助者
     */
    UploadCallback uploadInfo;

    /**
     * Older WebView hooks: accept-type and capture hints are ignored, and every request becomes an
     * image pick.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFiles, String acceptType) {
        openFileChooser(uploadFiles);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFiles, String acceptType, String capture) {
        openFileChooser(uploadFiles);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Adapts the single-Uri callback to the Uri array the platform expects; a null pick is
        // passed on as null rather than as an array holding null.
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                handleUri(uri);
            }

            public void handleUri(Uri uri) {
                if (callback != null) {
                    callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }
        });
        // Returns true because the callback is answered later.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Without an UploadCallback the request is dropped and the callback is never answered.
        if (uploadInfo == null) {
            return;
        }
        // The callback is handed to UploadCallback before the picker starts; the picker's result
        // arrives with request code 10010.
        uploadInfo.chooseFile(uploadMsg);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10010);
        }
    }

    public void setUploadInfoSetter(UploadCallback callback) {
        uploadInfo = callback;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // From Android N onward a bundled drawable is used as the video poster; older versions
        // keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return BitmapFactory.decodeResource(Application.getInstance().getResources(), R.drawable.hl);
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    /**
     * Receives the pending WebView callback so that whoever handles the picker result can answer
     * it.
     */
    public interface UploadCallback {
        void chooseFile(ValueCallback<Uri> callback);
    }
}
