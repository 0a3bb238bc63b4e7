package com.tencent.dreamreader.components.audiodownload;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager;
import com.tencent.dreamreader.components.History.HistoryActivity;
import com.tencent.dreamreader.components.audiodownload.db.DownloadAudioDBOptimizer;
import com.tencent.dreamreader.player.voice.VoicePlaylist;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.tnplayer.proxy.ProxyPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Downloads the voices of a playing list (here the listening history), lists them under my downloads, plays one from its file and deletes them there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class VoiceDownloadActivityTest {

    @Test
    public void selectedVoicesDownloadAndPlayFromTheirFilesUnderMyDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VoiceDownloadActivity page = downloadPageOfTheHistory();
        assertTrue(until(() -> listed(page).contains("今日天气速报|") && listed(page).contains("春天的第一场雨|")));
        click(page.findViewById(R.id.e6));
        assertTrue(((TextView) page.findViewById(R.id.e4)).getText().toString().startsWith("共选择2条声音"));
        click(page.findViewById(R.id.e7));
        assertTrue(until(VoiceDownloadActivityTest::bothVoicesDownloaded));

        MyDownloadActivity.Launcher.start(RuntimeEnvironment.getApplication());
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(mine).contains("今日天气速报|") && listed(mine).contains("春天的第一场雨|")));

        // A downloaded voice plays from its file in the download folder, with no network asked.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        click(mine.findViewById(R.id.single_audio_list_article_thumb_container));
        assertTrue(until(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getDataSource() != null));
        DataSource played = shadowOf(players.get(players.size() - 1)).getDataSource();
        assertTrue(Arrays.stream(new File(ProxyPaths.DOWNLOAD_FILES_PATH).listFiles((dir, name) -> name.endsWith(".daudio")))
                .anyMatch(file -> DataSource.toDataSource(Uri.fromFile(file).toString()).equals(played)));

        click(mine.findViewById(R.id.rightText));
        click(mine.findViewById(R.id.nl));
        click(mine.findViewById(R.id.nn));
        assertTrue(until(() -> new File(ProxyPaths.DOWNLOAD_FILES_PATH).list((dir, name) -> name.endsWith(".daudio")).length == 0
                && !listed(mine).contains("今日天气速报|")));
    }

    @Test
    public void theDownloadButtonDownloadsOnlyOnceStorageIsAllowed() throws Exception {
        VoiceDownloadActivity page = downloadPageOfTheHistory();
        finger(page.findViewById(R.id.e6));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int code = PermissionPrompt.STORAGE_BLANK.getRequestCode();
        // Refusing the system's prompt, which may ask again, leaves the selection and downloads nothing.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        finger(page.findViewById(R.id.e7));
        page.onRequestPermissionsResult(code, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, page.findViewById(R.id.e4).getVisibility());
        // Granting it downloads the selection; BaseActivity hands the answer on.
        finger(page.findViewById(R.id.e7));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        page.onRequestPermissionsResult(code, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(until(VoiceDownloadActivityTest::bothVoicesDownloaded));
        // Deleted again as my downloads deletes them, so the other case finds nothing downloaded.
        for (Item item : new ArrayList<>(DownloadAudioDBOptimizer.getInstance().getItems())) {
            DownloadAudioDBOptimizer.getInstance().removeItemsByArticleId(item.getArticle_id());
        }
    }

    /** Both voices' files are on disk and both voices are in the download list, which onComplete fills only after the files are written. */
    private static boolean bothVoicesDownloaded() {
        return new File(ProxyPaths.DOWNLOAD_FILES_PATH).list((dir, name) -> name.endsWith(".daudio")).length == 2
                && DownloadAudioDBOptimizer.getInstance().getItems().size() == 2;
    }

    /** The signed-in user's listening history, then its download page, opened as the history's player opens it. */
    private static VoiceDownloadActivity downloadPageOfTheHistory() throws Exception {
        StartedApplication.awaitImagePipeline();
        ShadowStatFs.registerStats(ProxyPaths.ROOT_PATH, 100000, 100000, 100000);  // the card's free space as a device reports it
        signIn();
        HistoryActivity.Companion.launch();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(history).contains("今日天气速报|")));
        VoicePlaylist<?> playlist = history.mHistoryPresenter.getPlayer();
        GlobalVoiceSourceManager.Companion.getInstanceHolder().registerProvider(playlist);
        VoiceDownloadActivity.Companion.start(RuntimeEnvironment.getApplication(), playlist.getAlbum());
        VoiceDownloadActivity page = Robolectric.buildActivity(VoiceDownloadActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(page).contains("今日天气速报|")));
        return page;
    }
}
