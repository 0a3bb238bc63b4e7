/*
 * A bottom popup with save and cancel buttons for saving an image from a URL. popAtUrl shows it,
 * records the URL and makes this object the save button's listener; dismiss detaches that
 * listener, so a save click acts only while the popup is shown. A click queues a task that
 * downloads the image into a TencentNews folder under the public Pictures directory, asks the
 * media scanner to index the file on success, and toasts the outcome.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.ads.utility.AdIO;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdTaskPool;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.InputStream;

public class AdPopupWindow extends PopupWindow implements OnClickListener {
	private String imageUrl;
	private Button saveButton;

	@SuppressWarnings("deprecation")
	public AdPopupWindow(Context context) {
		super(context);
		LinearLayout layout = createContentView(context);

		setContentView(layout);
		// Zero means no custom animation, so the default is kept.
		if (AdSetting.getPopAnimation() != 0) {
			setAnimationStyle(AdSetting.getPopAnimation());
		}
		// Two thirds of the screen width, e.g. 720 px gives 480.
		setWidth(Utils.sWidth * 2 / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	private LinearLayout createContentView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, Utils.dp2px(10f), 0, 0);

		saveButton = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		saveButton.setText("保存图片");
		layout.addView(saveButton, params);

		Button cancelButton = new Button(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelButton.setText("取消");
		layout.addView(cancelButton, params2);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return layout;
	}

	@Override
	public void onClick(View v) {
		SLog.d("AdPopupWindow", "u=" + imageUrl);
		// The download and write run on AdTaskPool, off the UI thread, and the popup is dismissed
		// at once. The task uses the imageUrl captured when it is queued.
		final String url = imageUrl;
		Runnable saveTask = new Runnable() {

			@Override
			public void run() {
				InputStream in = null;
				String result = "保存失败 - -!";
				String artworkSaveName, artworkDirName;
				try {

					File picDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					// 拼接保存路径
					artworkDirName = picDir
							+ "/TencentNews/";
					// Naming by the MD5 of the URL means saving the same URL again targets the
					// same path.
					artworkSaveName = artworkDirName
							+ Utils.toMd5(url) + ".jpg";
					in = AdIO.fetchUrl(url);
					Intent broadcast = null;
					boolean ret = AdIO.saveStreamToFile(in, artworkSaveName);
					if (ret) {
						result = "保存成功";
						broadcast = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						broadcast.setData(Uri.fromFile(new File(
								artworkSaveName)));
						Utils.CONTEXT.sendBroadcast(broadcast);
					}
					// result stays the failure text unless saveStreamToFile returned true.
					Utils.shortToastSafety(result);
				} catch (Throwable e) {
					// Exceptions are logged and the failure toast is shown.
					SLog.e("AdPopupWindow", "SaveImgFail:" + e);
					Utils.shortToastSafety(result);
				} finally {
					AdIO.close(in);
				}
			}
		};
		AdTaskPool.getInstance().addFodderTask(saveTask);
		dismiss();
	}

	public void popAtUrl(String url, View parent) {
		try {
			// Exceptions are swallowed; the URL and save listener are set only after
			// showAtLocation returns, so a failed show leaves the save button inactive.
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.imageUrl = url;
			saveButton.setOnClickListener(this);
		} catch (Throwable e) {
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (saveButton != null) {
			saveButton.setOnClickListener(null);
		}
	}
}
