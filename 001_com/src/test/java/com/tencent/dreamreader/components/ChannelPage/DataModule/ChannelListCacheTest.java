package com.tencent.dreamreader.components.ChannelPage.DataModule;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.modules.network.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel's first page is kept in its file cache, which a later load shows while the backend cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChannelListCacheTest {

    private static ChannelDataModule module() {
        Bundle params = new Bundle();
        params.putString("tab_id", "tab_excellent");
        params.putString("key_channel_id", "dr_casual");
        return new ChannelDataModule(params);
    }

    @Test
    public void theFirstPageIsCachedAndShownOffline() throws Exception {
        ChannelDataModule online = module();
        online.loadMore();
        assertTrue(until(() -> !online.getVoices().isEmpty()));
        assertEquals("猫咪的午后", online.getVoices().get(0).getTitle());
        // the page is written to the cache in the background after it is shown
        assertTrue(until(() -> online.getMChannelDataProcess().getMCache().hasCacheFile()));

        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        ChannelDataModule offline = module();
        offline.loadMore();
        assertTrue(until(() -> !offline.getVoices().isEmpty()));
        assertEquals("猫咪的午后", offline.getVoices().get(0).getTitle());
    }
}
