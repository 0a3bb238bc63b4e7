package com.tencent.dreamreader.player.notification;

import static com.tencent.dreamreader.components.ListTestSupport.awaitPlaying;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.player.GlobalPlayManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The playback notification's buttons, which broadcast to the receiver TNNotificationManager registers at the first play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CustomerNotificationTest {

    @Test
    public void theNotificationsButtonsPauseSkipAndClose() throws Exception {
        CpHomeDataController works = ListTestSupport.playFirstOf("u1002");
        // The intents the notification's buttons broadcast (CustomerNotification.createContentView).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.dreamreader.audio_playpause"));
        assertTrue(until(GlobalPlayManager::isPaused));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.dreamreader.audio_next"));
        awaitPlaying(works.getVoices().get(1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.dreamreader.audio_close"));
        assertTrue(until(() -> GlobalPlayManager.getPlayState() == 6));
    }
}
