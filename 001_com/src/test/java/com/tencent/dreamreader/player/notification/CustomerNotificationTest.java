package com.tencent.dreamreader.player.notification;

import static com.tencent.dreamreader.components.ListTestSupport.awaitPlaying;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.tnplayer.play.notifaction.NotificationBarService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The playback notification that TNNotificationManager posts at the first play: it shows the playing title and its buttons pause, skip and close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CustomerNotificationTest {

    @Test
    public void theNotificationShowsThePlayingTitleAndItsButtonsPauseSkipAndClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service that TNNotificationManager binds and puts in the foreground with the notification, as the system binds it.
        NotificationBarService service = Robolectric.setupService(NotificationBarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationBarService.class), service.getBinder(null));
        CpHomeDataController works = ListTestSupport.playFirstOf("u1002");
        assertTrue(until(() -> shadowOf(service).getLastForegroundNotification() != null));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflated as the status bar does: only the views a RemoteViews may hold.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(works.getVoices().get(0).getTitle(), ((TextView) shown.findViewById(R.id.am)).getText().toString());

        shown.findViewById(R.id.qr).performClick();
        assertTrue(until(GlobalPlayManager::isPaused));
        shown.findViewById(R.id.qs).performClick();
        awaitPlaying(works.getVoices().get(1));
        shown.findViewById(R.id.qt).performClick();
        assertTrue(until(() -> GlobalPlayManager.getPlayState() == 6));
    }
}
