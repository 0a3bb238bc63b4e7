package com.tencent.dreamreader.components.AudioDetailPage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.system.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AudioDetailActivityTest {

    @Test
    public void theSingleAudioPageShowsItsItemAndBackLeaves() throws Exception {
        StartedApplication.awaitImagePipeline();
        Item item = new Item();
        item.setArticle_id("a001");
        item.setTitle("春天的第一场雨");
        AudioDetailActivity.Companion.start(Application.getInstance(), item, "dr_jingxuan");
        Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
        assertNotNull(started);
        AudioDetailActivity activity = Robolectric.buildActivity(AudioDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getMAudioSliderView());

        activity.findViewById(R.id.leftBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
