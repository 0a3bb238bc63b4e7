/*
 * Loads the channel list through SubRootPresenter and reads the result back from the ChannelHelper
 * singleton, with hasChannel scanning it by channel ID. Each load is given a callback that sets a
 * flag in a one-element array, because a lambda can only capture effectively final locals, and
 * until waits on that flag. The offline cases point ApiConfig.baseUrl at port 1 on the loopback
 * address, where requests fail, so the presenter must fall back to the channels it already holds.
 * The remote configuration is loaded through RemoteConfigHelper and parsed through
 * RemoteConfigParser.
 */
package com.tencent.dreamreader.components.main.presenter;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.dreamreader.components.RemoteConfig.parser.RemoteConfigParser;
import com.tencent.dreamreader.components.main.adapter.ChannelInfo;
import com.tencent.dreamreader.components.main.mgr.ChannelHelper;
import com.tencent.dreamreader.modules.network.ApiConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The channel list and the remote configuration load from the backend stand-in through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChannelListLoadTest {

    /**
     * True when any channel in the singleton's current list has exactly this ID.
     */
    private static boolean hasChannel(String id) {
        for (ChannelInfo c : ChannelHelper.Companion.getInstance().getChannels()) {
            if (id.equals(c.getChannelID())) return true;
        }
        return false;
    }

    @Test
    public void channelsAndConfigComeFromTheBackend() throws Exception {
        final boolean[] loaded = {false};
        new SubRootPresenter(() -> loaded[0] = true).loadChannels();
        assertTrue(until(() -> loaded[0]));
        assertTrue(hasChannel("dr_casual"));

        // The config request must reach v1/common/config, and the parsed version must read "1.0".
        RemoteConfigHelper.getInstance().loadConfig();
        assertNotNull(StartedApplication.server.awaitRequest("v1/common/config", 5000));
        assertEquals("1.0", RemoteConfigHelper.getInstance().getConfig().getVersion());
    }

    @Test
    public void aFailedRequestFallsBackToTheCachedChannels() throws Exception {
        // Port 1 on the loopback address fails the request, so the presenter takes its failure
        // path.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        final boolean[] loaded = {false};
        new SubRootPresenter(() -> loaded[0] = true).loadChannels();
        assertTrue(until(() -> loaded[0]));
        assertTrue(hasChannel("dr_mil"));
    }

    @Test
    public void aHomeOpenedAgainOfflineShowsEachChannelOnce() throws Exception {
        // One flag for each load, so the second wait cannot be satisfied by the first load's
        // callback.
        final boolean[] loaded = {false, false};
        new SubRootPresenter(() -> loaded[0] = true).loadChannels();
        assertTrue(until(() -> loaded[0]));
        // The first load has already succeeded; only the second one goes offline.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        new SubRootPresenter(() -> loaded[1] = true).loadChannels();
        assertTrue(until(() -> loaded[1]));
        // Counts dr_casual entries: if the fallback appended the cached channels to those already
        // held, the count would be 2.
        int casual = 0;
        for (ChannelInfo c : ChannelHelper.Companion.getInstance().getChannels()) {
            if ("dr_casual".equals(c.getChannelID())) casual++;
        }
        assertEquals(1, casual);
    }

    @Test
    public void theUploadProxyLogSettingLeavesPreloadAsSent() throws Exception {
        // Only enablePreload is read back. Its value "1" must survive next to enableUploadProxyLog
        // "0".
        assertEquals("1", RemoteConfigParser.INSTANCE.parse(
                "{\"data\":{\"enablePreload\":\"1\",\"enableUploadProxyLog\":\"0\"}}").getEnablePreload());
    }
}
