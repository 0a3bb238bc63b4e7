package com.tencent.dreamreader.components.Record.dubbing;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.shownTexts;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.Record.RecordManager;
import com.tencent.dreamreader.components.Record.RecorderActivity;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;
import com.tencent.storage.FilePaths;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing background music: the record panel opens the dubbing page, which lists the uploaded files and the recommended music of v1/config/bgm/get; 使用 picks one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DubbingActivityTest {

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof DubbingListItemView && name.equals(((TextView) row.findViewById(R.id.nameView)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void listsTheUploadedAndRecommendedMusicAndUsePicksOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A file the user uploaded earlier (the page lists what lies in the local music folder).
        new File(FilePaths.localBgmDir).mkdirs();
        Files.write(new File(FilePaths.localBgmDir, "我的歌.wav").toPath(), new byte[64]);
        Intent recordIntent = new Intent(app, RecorderActivity.class).putExtra("item", (Parcelable) new Item());
        Robolectric.buildActivity(RecorderActivity.class, recordIntent).setup().get().findViewById(R.id.dubbingBtn).performClick();
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, nextStarted()).setup().get();
        PullToRefreshRecyclerFrameLayout layout = activity.findViewById(ResourceIds.ViewIds.pullFrameLayout);
        RecyclerView list = layout.getPullRefreshRecyclerView();

        assertTrue(until(() -> row(list, "轻柔钢琴") != null && row(list, "我的歌") != null));
        assertNotNull(StartedApplication.server.awaitRequest("v1/config/bgm/get", 100));
        assertTrue(shownTexts(list).contains("我上传的配乐|"));
        assertTrue(shownTexts(list).contains("推荐配乐|"));

        TextView use = row(list, "我的歌").findViewById(R.id.stateTV);
        assertTrue(until(() -> use.isShown() && "使用".equals(use.getText().toString())));
        use.performClick();
        assertEquals(new File(FilePaths.localBgmDir, "我的歌.wav").getPath(), RecordManager.Companion.getInstance().getSelectBgm().getLocal_url());
        assertTrue(activity.isFinishing());
    }
}
