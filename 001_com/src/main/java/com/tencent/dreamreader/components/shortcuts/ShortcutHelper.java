/*
 * Keeps the app's launcher shortcuts in step with a JSON list of entries. updateShortcuts() parses
 * the list on a background job and starts an icon load for each enabled entry; each load result,
 * and each enabled entry without an icon, calls applyShortcutsIfReady(). Once those calls reach
 * the enabled count, the disabled ids are disabled and the valid enabled entries become the
 * dynamic shortcuts. All counters and lists live on the one shared instance, and resetState()
 * clears them at the start of each update.
 */
package com.tencent.dreamreader.components.shortcuts;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.gson.GsonFactory;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.lang.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ShortcutHelper {
    private List<ShortcutModule> shortcuts;//解析出的shortcut配置
    private AtomicInteger finishedCount = new AtomicInteger(0);//完成初始化需要装配图片的对象数
    private int enabledCount = 0;//完成初始化需要装配图片的对象总数
    private List<ShortcutInfo> dynamicShortcuts = new ArrayList<>();//最终展示的shortcut
    private List<String> disabledIds = new ArrayList<>();//需要禁用的id集合

    private static ShortcutHelper instance = new ShortcutHelper();

    private ShortcutHelper() {
    }

    public void updateShortcuts(final String json) {
        // Shortcut APIs exist only from API 25 (N_MR1), so older devices skip the update entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        //json空时避免做不必要"清空"动作
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Parsing, counting and image loading run on a TaskExecutor job instead of on the caller's
        // thread.
        TaskExecutor.execute(new Job("ShortcutMgr#upDateShortcut") {
            @Override
            public void run() {
                try {
                    resetState();

                    // Malformed JSON makes Gson throw, which the catch below logs; the update then
                    // stops without touching the shortcut manager.
                    shortcuts = GsonFactory.getGson().fromJson(json, new TypeToken<List<ShortcutModule>>() {
                    }.getType());

                    // A null or empty list returns before anything is applied, so the existing
                    // shortcuts stay as they are.
                    if (ListUtils.isEmpty(shortcuts)) {
                        return;
                    }

                    //当enable为true的对象开始运行时，enable为false的直接默认为需要禁用对象
                    for (ShortcutModule shortcut : shortcuts) {
                        if (shortcut.enable) {
                            enabledCount++;
                        } else {
                            disabledIds.add(shortcut.shortcutId);
                        }
                    }

                    // With no enabled entry there are no icons to wait for, so apply the batch at once.
                    if (enabledCount == 0) {
                        // Forcing the target to 1 lets the single call below reach it:
                        // finishedCount becomes 1, which equals 1, and the apply runs with an
                        // empty dynamic list plus any disabled ids.
                        enabledCount = 1;
                        applyShortcutsIfReady();
                    }

                    for (ShortcutModule shortcut : shortcuts) {
                        if (shortcut.enable) {
                            // An enabled entry without an icon counts as done straight away.
                            if (TextUtils.isEmpty(shortcut.iconUrl)) {
                                applyShortcutsIfReady();
                            } else {
                                ImageLoader2.ImageResult imageResult = ImageLoader2.getInstance()
                                        .load(shortcut.iconUrl, shortcut.iconUrl, ImageType.SMALL_IMAGE, new ImageTaskController() {
                                            @Override
                                            public void onImageReady(ImageLoader2.ImageResult imageResult) {
                                                applyShortcutsIfReady();
                                            }

                                            @Override
                                            public void onImageError(ImageLoader2.ImageResult imageResult) {
                                                applyShortcutsIfReady();
                                                LogUploader.logInfo2("ShortcutMgr", "shortcut update failure : image download error");
                                            }

                                            @Override
                                            public void onImageProgress(ImageLoader2.ImageResult imageResult,
                                                                   int width, int height) {
                                                applyShortcutsIfReady();
                                            }
                                        }, null);

                                // A bitmap already present in the returned result counts the entry
                                // as done now.
                                if (imageResult != null && imageResult.getBitmap() != null) {
                                    applyShortcutsIfReady();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUploader.logInfo2("ShortcutMgr", "shortcut update failure : " + e.getMessage());
                }
            }
        });
    }

    /**
     * 当所有任务完成时，修改dynamicShortcut和Disable集合
     */
    private void applyShortcutsIfReady() {
        // Fires only on the call that brings the count exactly to enabledCount; e.g. with two
        // enabled entries, the second call applies the batch, and any later call, making 3, does
        // nothing.
        if (finishedCount.incrementAndGet() == enabledCount) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }

            ShortcutManager shortcutMgr = Application.getInstance().getSystemService(ShortcutManager.class);
            if (shortcutMgr == null) {
                return;
            }

            // The apply waits for the icon loads because convertToShortcutInfo() asks ImageLoader2
            // for each icon again and falls back to a default resource when no bitmap comes back.
            for (ShortcutModule shortcut : shortcuts) {
                // isSafety() is true when a required field is empty, so such entries and nulls are
                // skipped and logged; the ids of disabled ones are still in disabledIds.
                if (shortcut == null || shortcut.isSafety()) {
                    if (DebugUtils.isDebug()) {
                        TipsToast.getInstance().showTips("3D touch item 数据错误");
                    }

                    LogUploader.logDebug("ShortcutMgr", "初始化失败：" +
                            (shortcut == null ? "shortcut == null" : shortcut.toString()));
                    continue;
                }

                if (shortcut.enable) {
                    dynamicShortcuts.add(shortcut.convertToShortcutInfo());
                }
            }

            //首先禁用该禁用的
            shortcutMgr.disableShortcuts(disabledIds);
            //然后覆盖该打开的
            shortcutMgr.setDynamicShortcuts(dynamicShortcuts);
        }
    }

    /**
     * 每次更新需要在循环前调用
     */
    private void resetState() {
        // Must run before parsing: the counters and lists still hold the previous update's values,
        // and the old parsed list is emptied before being replaced.
        enabledCount = 0;
        finishedCount.set(0);
        dynamicShortcuts.clear();
        disabledIds.clear();
        if (shortcuts != null) {
            shortcuts.clear();
        }
    }

    public static ShortcutHelper getInstance() {
        return instance;
    }
}
