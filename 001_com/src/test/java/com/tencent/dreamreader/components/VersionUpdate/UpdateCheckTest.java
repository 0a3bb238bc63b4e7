package com.tencent.dreamreader.components.VersionUpdate;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.login.LoginActivityTest.click;
import static com.tencent.dreamreader.components.interest.InterestEditActivityTest.withText;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.RemoteConfig.NewVersionConfig;
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion;
import com.tencent.dreamreader.components.usercenter.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings' update check: without a newer version it says so; a newer one is downloaded from its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UpdateCheckTest {

    @Test
    public void aManualCheckSaysThereIsNoneThenDownloadsTheNewerVersion() throws Exception {
        SettingActivity.Companion.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
        RecyclerView list = settings.findViewById(R.id.settingsContainerRv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View check = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.root);
        click(check);
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), settings.getString(R.string.bk)));

        // What the update config fetch (UpdateManager2.downloadConfig) stores for a newer version.
        NewVersion newer = new NewVersion();
        newer.setVersion("999999");
        newer.setMessage("修复了一些问题");
        newer.setUrl(StartedApplication.server.baseUrl() + "static/bgm/1.wav");
        NewVersionConfig.INSTANCE.saveNewVersion(newer);
        click(check);
        assertNotNull(StartedApplication.server.awaitRequest("static/bgm/1.wav", 10000));
    }
}
