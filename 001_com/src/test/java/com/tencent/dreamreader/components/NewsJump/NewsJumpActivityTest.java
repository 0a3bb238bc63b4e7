/*
 * Checks that intents from outside the app resolve through the manifest to NewsJumpActivity, and
 * that it then starts the page the intent asks for. The open helper resolves the intent with the
 * package manager and asserts the target. It then builds that activity and returns the class name
 * of whatever activity it started next. The tests feed it three intents: a view link, the same
 * link type carrying a push extra, and the intent of a dynamic shortcut built from a JSON config.
 */
package com.tencent.dreamreader.components.NewsJump;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.MyMessage.MyMessageActivity;
import com.tencent.dreamreader.components.Ranking.RankingActivity;
import com.tencent.dreamreader.components.shortcuts.ShortcutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A dreamreader:// link, a phone maker's push and a launcher shortcut reach NewsJumpActivity, which opens their page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class NewsJumpActivityTest {

    /** Opens the intent as the system does: whatever activity the manifest resolves it to. */
    private static String open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent has no component yet, so this goes through the manifest's intent filters. A
        // null result would fail on the next line.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NewsJumpActivity.class.getName(), target.activityInfo.name);
        // setClassName makes the intent explicit for buildActivity. The intent keeps its data and
        // extras.
        Robolectric.buildActivity(NewsJumpActivity.class, intent.setClassName(app, target.activityInfo.name)).setup();
        // NewsJumpActivity hands off by starting another activity, and nextStarted reads that
        // started intent.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void aLinkAndAMakersPushOpenTheirPages() {
        assertEquals(RankingActivity.class.getName(), open(new Intent(Intent.ACTION_VIEW, Uri.parse("dreamreader://jumpranking"))));

        // The link's host points home, but the result must be MyMessageActivity. So the page named
        // in the extra's JSON takes precedence over the link.
        Intent oppo = new Intent(Intent.ACTION_VIEW, Uri.parse("dreamreader://jumphome")).putExtra("oppo_intent_key", "{\"p\":\"notice\"}");
        assertEquals(MyMessageActivity.class.getName(), open(oppo));
    }

    @Test
    public void aShortcutFromTheRemoteConfigOpensItsPage() throws Exception {
        // One enabled shortcut entry whose intent data is the ranking link. updateShortcuts parses
        // this JSON into dynamic shortcuts.
        ShortcutHelper.getInstance().updateShortcuts("[{\"enable\":true,\"shortcutId\":\"rank\",\"shortcutDisabledMessage\":\"-\","
                + "\"shortcutLongLabel\":\"排行榜\",\"shortcutShortLabel\":\"排行\",\"intentInfo\":{\"data\":\"dreamreader://jumpranking\"}}]");
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // The shortcuts are read only after they appear, hence the wait instead of a direct read.
        assertTrue(until(() -> !shortcuts.getDynamicShortcuts().isEmpty()));
        assertEquals("排行", shortcuts.getDynamicShortcuts().get(0).getShortLabel().toString());
        // The shortcut's own intent goes through the same resolution, so it too must target
        // NewsJumpActivity.
        assertEquals(RankingActivity.class.getName(), open(shortcuts.getDynamicShortcuts().get(0).getIntent()));
    }
}
