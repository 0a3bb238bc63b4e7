/*
 * Expires the first audio of work 1 by setting its deadline to "0", then plays the work. The test
 * expects a v1/voice/mget request naming that voice before playback starts, and afterwards a valid
 * URL on the item.
 */
package com.tencent.dreamreader.player.update;

import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VoiceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A work whose audio address has expired is asked of v1/voice/mget again before it plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AudioInfoFetchTaskTest {

    @Test
    public void aWorkWhoseAddressExpiredIsFetchedAgainThenPlayed() throws Exception {
        // AudioInfoFetchTask asks v1/voice/mget with the signed-in user's sign (withLogin).
        ListTestSupport.signIn();
        // Two works are loaded so that index 1 exists.
        CpHomeDataController works = ListTestSupport.worksOf("u1003", 2);
        Item item = works.getVoices().get(1);
        VoiceInfo voice = item.getAudioInfoList().get(0);
        voice.setVoice_deadline("0");

        GlobalPlayManager.getInstance().playItem(item, works, null, null, null);
        // contains is used because voice_ids may name more than one voice.
        assertTrue(StartedApplication.server.awaitRequest("v1/voice/mget", 5000).param("voice_ids").contains(voice.getVoice_id()));
        ListTestSupport.awaitPlaying(item);
        assertTrue(item.isValidWithUrl());
    }
}
