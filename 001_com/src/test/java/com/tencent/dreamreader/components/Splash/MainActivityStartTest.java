package com.tencent.dreamreader.components.Splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.dreamreader.components.ListTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.framework.fragment.MainTabFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher starts behind the program's own Application, shows its home and loads the home feeds from the backend;
 * the screen is left in target/start (home.png, home.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Test
    public void theLauncherStartsAndLoadsTheHome() throws Exception {
        StartedApplication.awaitImagePipeline();
        // A user who chose interests before: the home, without the first-launch guide (GuidePersonaliseTest shows that).
        CommonPrefs.putBoolean("show_personalise_view", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainTabFragment);
        assertNotNull(StartedApplication.server.awaitRequest("v1/channel/lists", 5000));
        assertNotNull(StartedApplication.server.awaitRequest("v1/discoverypage", 5000));
        // the channel bar and the first feed card, from the stand-in's data
        View screen = activity.getWindow().getDecorView();
        assertTrue(ListTestSupport.until(() -> ListTestSupport.hasText(screen, "热点") && ListTestSupport.hasText(screen, "春天的第一场雨")));
        leaveForALook(screen, new File("target/start"));
    }

    /** What the screen shows, where a person can look at it: a PNG of the window and the texts on it. */
    private static void leaveForALook(View screen, File dir) throws Exception {
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        Files.write(new File(dir, "home.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
