/*
 * Describes one launcher shortcut as parsed from JSON and turns it into a platform ShortcutInfo.
 * isSafety() reports entries with a missing required field, and convertToShortcutInfo() builds the
 * shortcut from the labels, an icon fetched through ImageLoader2 and an intent built from
 * IntentInfo. The nested IntentInfo supplies that intent's action and data URI.
 */
package com.tencent.dreamreader.components.shortcuts;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

public class ShortcutModule implements Serializable {
    public boolean enable;//开关
    public String iconUrl;//icon链接
    public String shortcutId;//唯一标识，必填
    public String shortcutDisabledMessage;//必填
    public String shortcutLongLabel;//必填
    public String shortcutShortLabel;//必填
    public IntentInfo intentInfo;

    /**
     * Returns true when the entry is unusable: any id, label or message is empty, or the intent or
     * its data is missing. getIntent() relies on a false result here, since it dereferences
     * intentInfo.data.
     */
    public boolean isSafety() {
        return TextUtils.isEmpty(shortcutId) || TextUtils.isEmpty(shortcutDisabledMessage) ||
                TextUtils.isEmpty(shortcutLongLabel) || TextUtils.isEmpty(shortcutShortLabel) ||
                intentInfo == null || TextUtils.isEmpty(intentInfo.data);
    }

    /**
     * Returns null for disabled entries. ShortcutInfo.Builder exists only from API 25, so callers
     * must check the version first, as ShortcutHelper does.
     */
    public ShortcutInfo convertToShortcutInfo() {
        return enable ? new ShortcutInfo.Builder(Application.getInstance(), shortcutId)
                .setShortLabel(shortcutShortLabel)
                .setLongLabel(shortcutLongLabel)
                .setDisabledMessage(shortcutDisabledMessage)
                .setIcon(getIcon())
                .setIntent(getIntent())
                .build() : null;
    }

    private Icon getIcon() {
        Bitmap bitmap = null;

        // Passes no callback, so only a bitmap present in the immediate result is used.
        if (!Md5Utils.isEmpty(iconUrl)) {
            ImageLoader2.ImageResult imageResult = ImageLoader2.getInstance().load(iconUrl, iconUrl,
                    ImageType.SMALL_IMAGE, null, null);
            if (imageResult != null && imageResult.getBitmap() != null) {
                bitmap = imageResult.getBitmap();
            }
        }

        // With no URL or no bitmap, the icon falls back to the bundled R.drawable.hj resource.
        return bitmap != null ? Icon.createWithBitmap(bitmap) :
                Icon.createWithResource(Application.getInstance(), R.drawable.hj);
    }

    /**
     * Pinning the package limits the intent to this app, so the URI opens inside it rather than in
     * any other app that handles it.
     */
    private Intent getIntent() {
        return new Intent().setAction(intentInfo.getAction()).setData(Uri.parse(intentInfo.data))
                .setPackage("com.tencent.dreamreader");
    }

    public static class IntentInfo implements Serializable {
        public String data;
        public String action;

        public String getAction() {
            // An empty or missing action defaults to ACTION_VIEW.
            return TextUtils.isEmpty(action) ? Intent.ACTION_VIEW : action;
        }

        @Override
        public String toString() {
            return "IntentInfo{" +
                    "action='" + getAction() + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ShortcutModule{" +
                "enable=" + enable +
                ", iconUrl='" + iconUrl + '\'' +
                ", shortcutId='" + shortcutId + '\'' +
                ", shortcutDisabledMessage='" + shortcutDisabledMessage + '\'' +
                ", shortcutLongLabel='" + shortcutLongLabel + '\'' +
                ", shortcutShortLabel='" + shortcutShortLabel + '\'' +
                ", intentInfo=" + (intentInfo == null ? "" : intentInfo.toString()) +
                '}';
    }
}
