/*
 * A pop-up for a previewed image that offers to save it and, when an http link is given, shows a
 * second option. The labels are set once in the constructor. showDialog records the path and link,
 * installs the option listener, shows the second button only when the link starts with "http", and
 * shows the dialog unless the hosting Activity is finishing. Choosing the first option saves the
 * image as jpg, but only when a path is set.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.dreamreader.modules.image.utils.ImageUtils;

public class SaveAndDecodeImagePopUpDialog extends CommonDialog {
    private String imagePath;
    private String qrCodeUrl;

    public SaveAndDecodeImagePopUpDialog(Context context) {
        super(context);
        initButtonTexts();
    }

    private void initOptionListener() {
        super.setOptionListener(new OnOptionClickListener() {
            @Override
            public void onOptionClick(ItemOptionType type, View view) {
                // Only OPTION_ONE leads to any action; with an empty path it returns without
                // saving.
                if (type == ItemOptionType.OPTION_ONE) {
                    if (TextUtils.isEmpty(imagePath)) {
                        return;
                    } else {
                        ImageUtils.saveImage(context, imagePath, "jpg");
                    }
                }

            }
        });
    }

    public void initButtonTexts() {
        setButtonTexts("保存图片", "识别图中二维码");
    }

    public void showDialog(String imagePath, String qrCodeUrl) {
        boolean isFinishing = false;
        if (this.context instanceof Activity) {
            isFinishing = ((Activity) this.context).isFinishing();
        }
        if (isFinishing) {
            return;
        }
        this.imagePath = imagePath;
        this.qrCodeUrl = qrCodeUrl;
        // The listener is rebuilt on each call and reads imagePath when tapped, so it always uses
        // the latest path.
        initOptionListener();
        if (!TextUtils.isEmpty(qrCodeUrl) && qrCodeUrl.startsWith("http")) {
            optionTwoButton.setVisibility(View.VISIBLE);
        } else {
            optionTwoButton.setVisibility(View.GONE);
        }

        if (!isFinishing) {
            show();
        }
    }

}
