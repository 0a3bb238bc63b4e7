package com.tencent.tnplayer.proxy2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.tnplayer.proxy.ProxyPaths;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The player reads a work through the local proxy, which fetches it from the server into the cache folder once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class LocalProxyServerTest {

    private final List<MediaPlayer> players = new ArrayList<>();

    static byte[] read(String url) throws Exception {
        return readConnection(new URL(url).openConnection());
    }

    static byte[] readConnection(URLConnection connection) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The first work of a creator's page, once loaded, with the media players it makes recorded. */
    private Item firstWork(CpHomeDataController works) throws Exception {
        ShadowStatFs.registerStats(ProxyPaths.ROOT_PATH, 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        works.requestPage(1);
        ListTestSupport.until(() -> !works.getVoices().isEmpty());
        return works.getVoices().get(0);
    }

    @Test
    public void servesTheAudioFromTheServerAndThenFromTheCache() throws Exception {
        final CpHomeDataController works = new CpHomeDataController("u1003", "anchor");
        Item item = firstWork(works);
        GlobalPlayManager.getInstance().playItem(item, works, null, null, null);
        ListTestSupport.until(GlobalPlayManager::isPlaying);

        // What the platform player fetches: the proxy's address for the work.
        String proxied = ReflectionHelpers.getField(shadowOf(players.get(0)).getDataSource(), "dataSource");
        String path = item.getAudioPlayUrl().substring(StartedApplication.server.baseUrl().length());
        byte[] audio = read(item.getAudioPlayUrl());
        assertArrayEquals(audio, read(proxied));
        File cached = new File(ProxyPaths.CACHE_FILES_PATH, path.substring(path.lastIndexOf('/') + 1));
        // The proxy finishes writing its cache file after it has answered the player.
        ListTestSupport.until(() -> cached.length() == audio.length);
        assertArrayEquals(audio, Files.readAllBytes(cached.toPath()));

        int fetched = StartedApplication.server.requests(path).size();
        assertArrayEquals(audio, read(proxied));
        // Played again: the player reads the proxy's address, which answers from the cache.
        GlobalPlayManager.getInstance().playItem(item, works, null, null, true);
        ListTestSupport.until(GlobalPlayManager::isPlaying);
        assertArrayEquals(audio, read(ReflectionHelpers.getField(shadowOf(players.get(players.size() - 1)).getDataSource(), "dataSource")));
        assertEquals(fetched, StartedApplication.server.requests(path).size());
    }

    @Test
    public void aFirstRequestFromALaterByteLeavesTheCacheRightForAPlayFromTheStart() throws Exception {
        final CpHomeDataController works = new CpHomeDataController("u1003", "anchor");
        Item item = firstWork(works);
        String path = item.getAudioPlayUrl().substring(StartedApplication.server.baseUrl().length());
        File cached = new File(ProxyPaths.CACHE_FILES_PATH, path.substring(path.lastIndexOf('/') + 1));
        cached.delete();
        GlobalPlayManager.getInstance().playItem(item, works, null, null, null);
        ListTestSupport.until(GlobalPlayManager::isPlaying);
        String proxied = ReflectionHelpers.getField(shadowOf(players.get(0)).getDataSource(), "dataSource");
        byte[] audio = read(item.getAudioPlayUrl());

        // The player starts at a later byte (a seek or a resumed position) before anything is cached.
        URLConnection seek = new URL(proxied).openConnection();
        seek.setRequestProperty("Range", "bytes=" + audio.length / 2 + "-");
        assertArrayEquals(Arrays.copyOfRange(audio, audio.length / 2, audio.length), readConnection(seek));
        // Then it plays from the start: the whole work, whatever the proxy cached.
        byte[] played = read(proxied);
        // The cache folder outlives the test: no cached copy is left for the next.
        ListTestSupport.until(() -> cached.length() == audio.length);
        cached.delete();
        assertArrayEquals(audio, played);
    }
}
