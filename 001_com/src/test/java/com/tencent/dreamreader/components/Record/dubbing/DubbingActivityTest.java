package com.tencent.dreamreader.components.Record.dubbing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.Record.RecorderActivity;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.modules.filedownload.DownloadManager2;
import com.tencent.dreamreader.components.login.LoginActivityTest;
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing background music: the record panel opens the dubbing page, whose recommended list comes from v1/config/bgm/get. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DubbingActivityTest {

    @Test
    public void listsTheRecommendedMusicFromTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent recordIntent = new Intent(app, RecorderActivity.class).putExtra("item", (Parcelable) new Item());
        Robolectric.buildActivity(RecorderActivity.class, recordIntent).setup().get().findViewById(R.id.dubbingBtn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, intent).setup().get();
        PullToRefreshRecyclerFrameLayout layout = activity.findViewById(ResourceIds.ViewIds.pullFrameLayout);
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) layout.getPullRefreshRecyclerView().getAdapter();
        boolean found = false;
        for (int i = 0; i < 250 && !found; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Object o : adapter.getDataCopy()) {
                found |= o instanceof DubbingItem && "轻柔钢琴".equals(((DubbingItem) o).getName());
            }
        }
        assertNotNull(StartedApplication.server.awaitRequest("v1/config/bgm/get", 100));
        assertTrue(found);

        // A track the stand-in no longer lists is not there (404): the download that its row's button starts fails
        // (state 776, on which the row shows 下载出错,请重试 and offers the download again; the row itself needs the
        // swipe views that its layout dt.xml lacks here).
        DubbingItem missing = null;
        for (Object o : adapter.getDataCopy()) {
            if (o instanceof DubbingItem && "林间鸟鸣".equals(((DubbingItem) o).getName())) missing = (DubbingItem) o;
        }
        synchronized (StartedApplication.server.data()) {
            StartedApplication.server.data().bgm.remove(1);
        }
        List<Integer> states = new CopyOnWriteArrayList<>();
        DownloadManager2.getInstance().downloadBgm(missing, (id, state, done, total) -> states.add(state));
        assertTrue(LoginActivityTest.waitFor(() -> states.contains(776)));
        assertNotNull(StartedApplication.server.awaitRequest("static/bgm/1.wav", 100));
    }
}
