/*
 * Serves as the chrome client of an ad web view. JavaScript prompt() calls act as a message
 * channel: each message goes to the bridge, and its JSON answer is returned through the prompt
 * result, unless the bridge flags the call for an external client. The file chooser entry points
 * only log the accept type, with onShowFileChooser adapting its array callback to the single-Uri
 * form. Separate helpers build a chooser intent that offers opening content or capturing a photo,
 * video or audio, and record the photo output path for getCameralPath.
 */
package com.tencent.ads.js;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.ads.utility.SLog;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class AdJsWebChromeClient extends WebChromeClient {
	
	private final String TAG = "AdJs.AdJsWebChromeClient";
	
	/**
	 * When null, prompts fall back to the base class's default handling.
	 */
	private AdJsBridge adJsBridge;
	
	/**
	 * Receives a prompt only when the bridge sets the intercept flag to 1.
	 */
	private WebChromeClient mExternClient;
	/**
	 * Path of the photo file last prepared by createCameraIntent; each call overwrites it, and it
	 * is null when the public DCIM directory is unavailable.
	 */
	private String mCameraFilePath;
	
	private static final String AUDIO_MIME_TYPE = "audio/*";
	private static final String VIDEO_MIME_TYPE = "video/*";
	private static final String IMAGE_MIME_TYPE = "image/*";
	
	public AdJsWebChromeClient(AdJsBridge adJsBridge) {
		this.adJsBridge = adJsBridge;
	}
	
	public void setExternClient(WebChromeClient client) {
		mExternClient = client;
	}
	
	@Override
	public Bitmap getDefaultVideoPoster() {
		Bitmap bitmap = super.getDefaultVideoPoster();
		// On Android N and above a null default poster is replaced by a 1x1 RGB_565 bitmap, so
		// callers there get a non-null poster.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bitmap == null){
			bitmap = Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565);
		}
		return bitmap;

	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

		SLog.i(TAG, "request:"+message);
		if (adJsBridge != null) {
			// One-element array used as an out parameter: the bridge writes 1 into it to hand the
			// prompt to the external client.
			int[] interceptFlag = new int[1];
			String jsonResult = adJsBridge.invokeJavascriptInterface(message, interceptFlag);
			
			// 代理
			if (mExternClient != null && interceptFlag[0] == 1) {
				return mExternClient.onJsPrompt(view, url, message, defaultValue, result);
			}
			
			SLog.i(TAG, "response:"+jsonResult);
			// confirm answers the page's prompt() with the JSON string, and returning true marks
			// the prompt as handled.
			result.confirm(jsonResult);
			return true;
		} else {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        SLog.i(TAG, "openFileChooser:" + acceptType);
    }

    public void openFileChooser(final ValueCallback<Uri> filePathCallback) {
		openFileChooser(filePathCallback, "*/*");
	}

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    	openFileChooser(uploadFile, acceptType);
    }

    /**
     * A received Uri is wrapped in a one-element array and a null Uri stays null; returning true
     * claims the chooser request.
     */
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    	
    	openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }
        }, "*/*", "");
    	
    	return true;
    }
    
    public String getCameralPath() {
    	return mCameraFilePath;
    }
    
    public Intent getJumpIntent(String mimeType) {
    	return createDefaultOpenableIntent(mimeType);
    }
    
    private Intent createDefaultOpenableIntent(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)) {
        	acceptType = "*/*";
        }
        i.setType(acceptType);

        // The chooser lists the capture intents as initial options and carries the openable
        // GET_CONTENT intent as its main EXTRA_INTENT.
        Intent chooser = createChooserIntent(createCaptureIntent(acceptType));
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
	}

	private Intent createChooserIntent(Intent[] caps) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, caps);
		return chooser;
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (path != null) {
			File file = new File(path.getAbsolutePath()+File.separator+ "browser-photos");
			file.mkdirs();
			
			// The photo is named by the current time in milliseconds under DCIM/browser-photos,
			// giving a path like .../browser-photos/<millis>.jpg, and the camera is told to write
			// there.
			mCameraFilePath = file.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg";
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		} else {
			mCameraFilePath = null;
		}
		return cameraIntent;
	}

	private Intent[] createCaptureIntent(String acceptType) {
		Intent[] intents = null;
		if (acceptType.equals(IMAGE_MIME_TYPE)) {
			intents = new Intent[] {createCameraIntent()};
		} else if (acceptType.equals(VIDEO_MIME_TYPE)) {
			intents = new Intent[] {createCamcorderIntent()};
		} else if (acceptType.equals(AUDIO_MIME_TYPE)) {
			intents = new Intent[] {createSoundRecorderIntent()};
		} else {
			intents = new Intent[] {createCameraIntent(),
	                createCamcorderIntent(),
	                createSoundRecorderIntent()
	        };
		}
		return intents;
	}

	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}
}
