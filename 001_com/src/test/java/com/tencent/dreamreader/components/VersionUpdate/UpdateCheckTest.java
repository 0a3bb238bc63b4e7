package com.tencent.dreamreader.components.VersionUpdate;

import static com.tencent.dreamreader.components.ListTestSupport.dialog;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.RemoteConfig.NewVersionConfig;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion;
import com.tencent.dreamreader.components.usercenter.SettingActivity;
import com.tencent.dreamreader.system.Application;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Updates: the settings' check says there is none; once the backend serves a newer version, the next return to the
 * app offers it, and after "later" the following return downloads it without asking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UpdateCheckTest {

    @After
    public void withdrawTheUpdate() {
        StartedApplication.server.data().packages.remove("versionUpdate");
        // The stored version outlives the test in memory: none newer is left for the next.
        NewVersionConfig.INSTANCE.saveNewVersion(new NewVersion());
    }

    @Test
    public void noneIsFoundThenTheServedVersionIsOfferedAndAfterLaterDownloadedSilently() throws Exception {
        StartedApplication.awaitImagePipeline();
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity.Companion.start();
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup();
        RecyclerView list = page.get().findViewById(R.id.settingsContainerRv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.root));
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), page.get().getString(R.string.bk)));

        StartedApplication.server.data().offer("versionUpdate", "999999", "app.apk");
        backToTheApp(page);
        click(dialog(page.get(), "UpdateDialog").findViewById(R.id.nc));

        // Back again before the next offer is due: the new version is fetched without asking.
        StartedApplication.server.clearRequests();
        backToTheApp(page);
        assertTrue(until(() -> !StartedApplication.server.requests("static/pkg/versionUpdate.zip").isEmpty()));
    }

    /** The app goes to the background (its background work runs) and comes back to the page. */
    private static void backToTheApp(ActivityController<?> page) throws Exception {
        page.pause();
        assertTrue(until(() -> Application.getInstance().isReady));
        page.resume();
    }
}
