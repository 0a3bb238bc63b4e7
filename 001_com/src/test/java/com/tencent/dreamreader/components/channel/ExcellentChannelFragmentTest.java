/*
 * Checks that a channel with show type 3, added to the backend as dr_hot, appears on the home
 * screen as a fifth child of the R.id.jt group. Clicking that child moves the sub pager to page 4.
 * Some AudioSlider there must then be shown, have content, and have its first item titled 今日天气速报.
 * The recursive sliders helper collects every AudioSlider under the decor view, and it runs again
 * on each poll.
 */
package com.tencent.dreamreader.components.channel;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel of show type 3 on the channel bar opens the fixed hot channel's audio cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ExcellentChannelFragmentTest {

    @Test
    public void aHotChannelShowsTheFixedChannelsCards() throws Exception {
        Backend.Channel hot = new Backend.Channel();
        hot.id = "dr_hot";
        hot.name = "热榜";
        hot.desc = "";
        hot.type = "1";
        hot.color = "#ff6a3a";
        // Show type 3 is the only field that sets this channel apart from a plain one.
        hot.showType = 3;
        // The channel is put straight into the backend's map before the home is built, so the
        // home's first channel request already includes it.
        StartedApplication.server.data().channels.put(hot.id, hot);

        MainActivity activity = ListTestSupport.home(new Intent());
        ViewGroup bar = activity.findViewById(R.id.jt);
        // The group must reach five children before the fifth, at index 4, is clicked.
        assertTrue(until(() -> bar.getChildCount() == 5));
        bar.getChildAt(4).performClick();
        assertTrue(until(() -> ((ViewPager) activity.findViewById(R.id.subViewPager)).getCurrentItem() == 4));
        // The view tree is walked anew on every poll, so sliders added after the first check are
        // still found.
        assertTrue(until(() -> {
            for (AudioSlider s : sliders(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                // hasContent is checked before get(0) reads the first item. isShown requires the
                // slider and every ancestor to be visible.
                if (s.hasContent() && "今日天气速报".equals(s.getAdapter().getItems().get(0).getTitle()) && s.isShown()) return true;
            }
            return false;
        }));
    }

    /**
     * Walks the tree depth-first and adds each match to found. The same list is returned, so
     * callers can start with a fresh one.
     */
    private static java.util.List<AudioSlider> sliders(android.view.View v, java.util.List<AudioSlider> found) {
        if (v instanceof AudioSlider) found.add((AudioSlider) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sliders(((ViewGroup) v).getChildAt(i), found);
        return found;
    }
}
