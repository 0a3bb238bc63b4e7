package com.tencent.dreamreader.components.AudioListPage;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AudioListActivityTest {

    @Test
    public void anUnknownPlaylistEndsThePage() {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("key_data_manager_id", "no-such-playlist");
        assertTrue(Robolectric.buildActivity(AudioListActivity.class, intent).setup().get().isFinishing());
    }
}
