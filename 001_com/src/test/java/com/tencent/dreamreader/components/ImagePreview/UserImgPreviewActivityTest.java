/*
 * Tests the two image preview screens over images that StartedApplication.server serves.
 * UserImgPreviewActivity shows save and hides preMenu, and saving writes the avatar into the
 * public pictures folder. ImagePreviewActivity, given two images, posts ImagePreviewEvents on
 * RxBus as menu choices are made: operate 0 with the chosen image, operate 1 on deletion. Its
 * title shows position over total. The main looper is idled after each tap so the work the tap
 * posts has run before the latest dialog is looked up.
 */
package com.tencent.dreamreader.components.ImagePreview;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Record.publish.OriginalImage;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.format.Md5Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UserImgPreviewActivityTest {

    @Test
    public void theCreatorsAvatarOpensFullScreenAndSavingStoresIt() throws Exception {
        StartedApplication.awaitImagePipeline();
        String avatar = StartedApplication.server.baseUrl() + "static/img/user-u1001.png";
        OriginalImage image = new OriginalImage();
        image.setNetUrl(avatar);
        ArrayList<OriginalImage> list = new ArrayList<>();
        list.add(image);
        UserImgPreviewActivity.Launcher.start(Application.getInstance(), list);
        // Launcher.start must have started an activity on the Application, or the assertNotNull
        // below fails.
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        Activity activity = Robolectric.buildActivity(UserImgPreviewActivity.class, started).setup().get();

        View save = activity.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preMenu).getVisibility());
        save.performClick();
        // Saving downloads the picture in full and copies it to the pictures folder (ImageUtils.saveImage).
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DreamReader/" + Md5Utils.md5(avatar) + ".jpg");
        // Polls until the file exists with content, as length is 0 for a missing file.
        assertTrue(until(() -> saved.length() > 0));
        // ISO-8859-1 maps each byte to one char. A PNG file starts with a byte followed by the
        // letters PNG, so chars 1 to 3 show that the PNG bytes were stored unchanged despite the
        // .jpg name.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").substring(1, 4));
    }

    @Test
    public void anOriginalPostsImageIsSetAsCoverAndDeletedFromThePreviewMenu() throws Exception {
        ArrayList<OriginalImage> list = twoImages();
        ImagePreviewActivity activity = preview(list);
        TextView title = activity.findViewById(R.id.titleTextView);
        // Position 1 of 2: the pager opens on the first image.
        assertEquals("1/2", title.getText().toString());
        List<ImagePreviewEvent> events = new ArrayList<>();
        // Subscribed before any tap so that every event is collected, in the order it is posted.
        RxBus.getDefault().toObservable(ImagePreviewEvent.class).subscribe(events::add);

        // The second image becomes the cover.
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        activity.findViewById(R.id.preMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.q3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the q3 tap the first event has operate 0 and carries the second image, the one
        // being shown.
        assertEquals(0, events.get(0).getOperate());
        assertEquals(list.get(1).getNetUrl(), events.get(0).getOriginalImage().getNetUrl());

        // The cover's menu offers no "set as cover"; it deletes.
        activity.findViewById(R.id.preMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For this image the menu hides q3.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.q3).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.q4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deletion takes two dialogs: q4 in the menu, then hi in the dialog that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.hi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two events in all: the one from the q3 step and one for the deletion.
        assertEquals(2, events.size());
        assertEquals(1, events.get(1).getOperate());
        // One image is left, shown as 1 of 1.
        assertEquals("1/1", title.getText().toString());
    }

    @Test
    public void deletingAnImageBeforeTheCoverLeavesTheCoverMarked() throws Exception {
        ImagePreviewActivity activity = preview(twoImages());
        ViewPager pager = activity.findViewById(R.id.viewPager);

        // The second image becomes the cover, then the first one is deleted.
        pager.setCurrentItem(1);
        activity.findViewById(R.id.preMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.q3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        activity.findViewById(R.id.preMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.q4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.hi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting index 0 leaves one image, the former second.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());

        // The image left is the cover, so its menu offers no "set as cover".
        activity.findViewById(R.id.preMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // q3 stays hidden, so the cover mark moved with the image from index 1 to index 0 instead
        // of staying at index 1.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.q3).getVisibility());
    }

    /** An original post's two images, on the backend stand-in. */
    private static ArrayList<OriginalImage> twoImages() {
        // Both URLs point at the server's base URL, so the images are fetched from it.
        ArrayList<OriginalImage> list = new ArrayList<>();
        for (String name : new String[] {"img/article-a001.png", "img/article-a002.png"}) {
            OriginalImage image = new OriginalImage();
            image.setNetUrl(StartedApplication.server.baseUrl() + name);
            list.add(image);
        }
        return list;
    }

    /** The preview as the post's editor starts it. */
    private static ImagePreviewActivity preview(ArrayList<OriginalImage> list) throws Exception {
        // Waits for the image pipeline before the activity starts, then builds the activity from
        // the intent that Launcher.start recorded on the Application.
        StartedApplication.awaitImagePipeline();
        ImagePreviewActivity.Launcher.start(Application.getInstance(), list);
        return Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
    }
}
