/*
 * Drives the background-music page through Robolectric against the test application's server. Each
 * test builds RecorderActivity with a Parcelable Item and clicks its dubbing button, then builds
 * DubbingActivity from the intent that nextStarted returns, so the page always opens the way the
 * recorder starts it. The row helper looks up a list row by the name it shows. Because the list,
 * the downloads and the conversions finish asynchronously, every wait goes through until. The
 * tests reach shared state through StartedApplication.server's data and the RecordManager and
 * FFmpegSoManager instances.
 */
package com.tencent.dreamreader.components.Record.dubbing;

import static com.tencent.dreamreader.components.ListTestSupport.finger;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.shownTexts;
import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import com.tencent.dreamreader.modules.ffmpeg.FFmpegSoManager;
import com.tencent.dreamreader.modules.network.ApiConfig;
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout;
import com.tencent.news.utils.platform.PlatformUtils;
import com.tencent.storage.FilePaths;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import okio.Okio;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** Choosing background music: the record panel opens the dubbing page, which lists the uploaded files and the recommended music of v1/config/bgm/get; 使用 picks one; a downloaded track is converted and plays under the recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DubbingActivityTest {

    /**
     * Looks only at the RecyclerView's attached children, so a row scrolled off or not yet bound
     * is not found. The instanceof check skips headers and other view types, and a row matches
     * when its nameView text equals name exactly. A null result means no attached row matches yet,
     * which is why callers wrap it in until.
     */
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
        // Sixty-four zero bytes are enough, because this test only checks the file's listed name
        // and later its path.
        Files.write(new File(FilePaths.localBgmDir, "我的歌.wav").toPath(), new byte[64]);
        // The cast selects the Parcelable overload of putExtra for the Item.
        Intent recordIntent = new Intent(app, RecorderActivity.class).putExtra("item", (Parcelable) new Item());
        // Clicking dubbingBtn makes the recorder start the dubbing page, and nextStarted hands
        // that same intent to the next line, extras included.
        Robolectric.buildActivity(RecorderActivity.class, recordIntent).setup().get().findViewById(R.id.dubbingBtn).performClick();
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, nextStarted()).setup().get();
        PullToRefreshRecyclerFrameLayout layout = activity.findViewById(ResourceIds.ViewIds.pullFrameLayout);
        RecyclerView list = layout.getPullRefreshRecyclerView();

        // The remote track and the local file must both appear, so one condition waits for both
        // sources of the list.
        assertTrue(until(() -> row(list, "轻柔钢琴") != null && row(list, "我的歌") != null));
        assertNotNull(StartedApplication.server.awaitRequest("v1/config/bgm/get", 100));
        assertTrue(shownTexts(list).contains("我上传的配乐|"));
        assertTrue(shownTexts(list).contains("推荐配乐|"));

        // A track the stand-in no longer lists is not there (404): the download its row's button starts fails, and the
        // row says 下载出错,请重试 and offers the download again.
        synchronized (StartedApplication.server.data()) {
            StartedApplication.server.data().bgm.remove(1);
        }
        // The row for 林间鸟鸣 is still listed because the list was fetched before the removal. Only
        // its download now fails.
        View missing = row(list, "林间鸟鸣").findViewById(R.id.stateDownload);
        missing.performClick();
        // The latest toast can be null until the failed download reports, so it is checked before
        // its view is searched for the text.
        assertTrue(until(() -> ShadowToast.getLatestToast() != null && withText(ShadowToast.getLatestToast().getView(), "下载出错,请重试") != null));
        assertTrue(until(missing::isShown));
        // Confirms that the request reached static/bgm/1.wav, so the error came from the server's
        // answer and not from a request that was never sent.
        assertNotNull(StartedApplication.server.awaitRequest("static/bgm/1.wav", 100));

        TextView use = row(list, "我的歌").findViewById(R.id.stateTV);
        // 使用 replaces the row's state only once the local entry is ready, so the test waits for
        // both the text and the visibility before clicking.
        assertTrue(until(() -> use.isShown() && "使用".equals(use.getText().toString())));
        use.performClick();
        // Picking a track records it in RecordManager's shared instance, with local_url set to the
        // file path it was listed from.
        assertEquals(new File(FilePaths.localBgmDir, "我的歌.wav").getPath(), RecordManager.Companion.getInstance().getSelectBgm().getLocal_url());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadOffersTheRetryWhichListsTheRecommendedMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent recordIntent = new Intent(app, RecorderActivity.class).putExtra("item", (Parcelable) new Item());
        // The static baseUrl is saved and restored in the finally block, so the server address
        // comes back even when the assertion inside fails.
        String backend = ApiConfig.baseUrl;
        ApiConfig.baseUrl = "http://127.0.0.1:1/";  // a closed port on this machine
        DubbingActivity activity;
        StatusLayout status;
        try {
            Robolectric.buildActivity(RecorderActivity.class, recordIntent).setup().get().findViewById(R.id.dubbingBtn).performClick();
            activity = Robolectric.buildActivity(DubbingActivity.class, nextStarted()).setup().get();
            status = activity.findViewById(R.id.listStatusLayout);
            // The request fails: the page leaves its loading state for the error view with its retry text.
            assertTrue(until(() -> status.getErrorView() != null && status.getErrorView().isShown()
                    && hasText(status.getErrorView(), "点击重试")));
        } finally {
            ApiConfig.baseUrl = backend;
        }

        // With the backend back, a tap on the error view asks again and the recommended music shows.
        RecyclerView list = ((PullToRefreshRecyclerFrameLayout) activity.findViewById(ResourceIds.ViewIds.pullFrameLayout)).getPullRefreshRecyclerView();
        // baseUrl is already restored at this point, so the retry that the error view starts
        // reaches the working server.
        finger(status.getErrorView());
        // list.isShown also requires the list to have taken the error view's place, not just to
        // hold a row.
        assertTrue(until(() -> row(list, "轻柔钢琴") != null && list.isShown()));
    }

    @Test
    public void aDownloadedTrackIsConvertedAndPlaysUnderTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The recording started at the end of this test needs the RECORD_AUDIO permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(PlatformUtils.getSdcardPath(), 1000, 1000, 1000); // the free space a device reports
        // What a device's extractor, raw-audio decoder and player make of the track downloaded from the stand-in.
        String url = StartedApplication.server.baseUrl() + "static/bgm/0.wav";
        byte[] wav;
        // Reads the WAV bytes from the server with a plain URL, so the shadows below serve the
        // same track the app downloads.
        try (InputStream in = new URL(url).openStream()) { wav = Okio.buffer(Okio.source(in)).readByteArray(); }
        // The shadow registrations below answer only for this data source, so the app must open
        // exactly this path under bgmDir for them to apply.
        DataSource mp3 = DataSource.toDataSource(FilePaths.bgmDir + "mp3/轻柔钢琴.mp3");
        // Skipping 44 bytes drops a canonical PCM WAV header, so the extractor yields only
        // samples, declared as raw audio at 8000 Hz mono.
        ShadowMediaExtractor.addTrack(mp3, MediaFormat.createAudioFormat("audio/raw", 8000, 1), Arrays.copyOfRange(wav, 44, wav.length));
        // The registered decoder copies each input buffer to its output unchanged, using 4096-byte
        // input and output buffers.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaMetadataRetriever.addMetadata(mp3, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // MediaInfo gives the player a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(mp3, new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer the app creates, so the last assertion can find the one playing
        // the mp3.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Item item = new Item();
        item.setArticle_id("a001");
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, new Intent(app, RecorderActivity.class).putExtra("item", (Parcelable) item)).setup().get();
        recorder.findViewById(R.id.dubbingBtn).performClick();
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, nextStarted()).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerFrameLayout) activity.findViewById(ResourceIds.ViewIds.pullFrameLayout)).getPullRefreshRecyclerView();
        assertTrue(until(() -> row(list, "轻柔钢琴") != null));

        // With no FFmpeg library the track downloads, its conversion fails, and the row offers the download again.
        row(list, "轻柔钢琴").findViewById(R.id.stateDownload).performClick();
        // The download button coming back shows that the download finished, the conversion failed,
        // and the row reset.
        assertTrue(until(() -> row(list, "轻柔钢琴").findViewById(R.id.stateDownload).isShown()));
        // The libraries as a device loads them: their native code can't load into this JVM (CodeDownloadTest).
        FFmpegSoManager.getInstance().loaded = true;
        // The same button is clicked again, now with the library flag set, so this time the
        // conversion can succeed.
        row(list, "轻柔钢琴").findViewById(R.id.stateDownload).performClick();
        assertTrue(until(() -> "使用".equals(((TextView) row(list, "轻柔钢琴").findViewById(R.id.stateTV)).getText().toString())
                && row(list, "轻柔钢琴").findViewById(R.id.stateTV).isShown()));
        row(list, "轻柔钢琴").findViewById(R.id.stateTV).performClick();
        DubbingItem chosen = RecordManager.Companion.getInstance().getSelectBgm();
        // The chosen item keeps the server URL it was downloaded from.
        assertEquals(url, chosen.getUrl());
        assertTrue(new File(chosen.getPcmUrl()).length() > wav.length); // converted for the mix at the recording's rate
        recorder.findViewById(R.id.recordBtn).performClick();
        // The record button must start a player whose data source equals the mp3 DataSource and
        // leave it playing.
        assertTrue(until(() -> players.stream().anyMatch(p -> mp3.equals(shadowOf(p).getDataSource()) && p.isPlaying())));
    }
}
