package com.tencent.dreamreader.components.ImagePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivityTest;
import com.tencent.dreamreader.components.Record.publish.OriginalImage;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UserImgPreviewActivityTest {

    @Test
    public void theCreatorsAvatarOpensFullScreenAndIsSaved() throws Exception {
        DetailActivityTest.imagePipelineReady();
        String avatar = StartedApplication.server.baseUrl() + "img/user-u1001.png";
        OriginalImage image = new OriginalImage();
        image.setNetUrl(avatar);
        ArrayList<OriginalImage> list = new ArrayList<>();
        list.add(image);
        UserImgPreviewActivity.Launcher.start(Application.getInstance(), list);
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        Activity activity = Robolectric.buildActivity(UserImgPreviewActivity.class, started).setup().get();

        View save = activity.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preMenu).getVisibility());
        save.performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "DreamReader/" + Md5Utils.md5(avatar) + ".jpg");
        for (int i = 0; i < 250 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(StartedApplication.server.awaitRequest("img/user-u1001.png", 1000));
        assertTrue(saved.exists());
    }
}
