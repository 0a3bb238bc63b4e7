/*
 * Starts the channel detail screen directly from an intent holding a ChannelItem and a tab id. It
 * checks that the title bar shows the channel's name, that the list is requested for that channel,
 * and that the slider's first item is the one the stub serves first. A second test starts the
 * screen with a null tab id and checks that the page still opens and loads the same channel.
 */
package com.tencent.dreamreader.components.ChannelDetail;

import com.tencent.dreamreader.components.ListTestSupport;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.pojo.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel detail screen, which nothing in the app starts, runs when its intent starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChannelDetailActivityTest {

    @Test
    public void theChannelShowsItsNameAndItsArticles() throws Exception {
        // The page shows images, so the image pipeline must be ready before setup.
        StartedApplication.awaitImagePipeline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class)
                .putExtra("key_channel_item", new ChannelItem("dr_24hours", "热点", ""))
                .putExtra("key_tab_id", "tab_excellent");
        ChannelDetailActivity page = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        // The title bar's shown texts must include the channel name 热点 from the ChannelItem.
        assertTrue(ListTestSupport.shownTexts(page.findViewById(R.id.titleBar)).contains("热点|"));
        // The channel id from the ChannelItem is what the list request carries.
        assertEquals("dr_24hours", StartedApplication.server.awaitRequest("v1/article_listen/lists", 5000).param("channel"));
        assertTrue(until(() -> {
            AudioSlider slider = page.findViewById(R.id.audio_slider_view);
            // Item 0 of the adapter is checked once the slider has content, which is the order the
            // stub returned.
            return slider.hasContent() && "今日天气速报".equals(slider.getAdapter().getItems().get(0).getTitle());
        }));
    }

    @Test
    public void aPageStartedWithoutATabOpens() throws Exception {
        StartedApplication.awaitImagePipeline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class)
                .putExtra("key_channel_item", new ChannelItem("dr_24hours", "热点", ""))
                .putExtra("key_tab_id", (String) null);
        ChannelDetailActivity page = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        // A missing tab neither ends the page nor stops the channel's list request.
        assertFalse(page.isFinishing());
        assertEquals("dr_24hours", StartedApplication.server.awaitRequest("v1/article_listen/lists", 5000).param("channel"));
    }

}
