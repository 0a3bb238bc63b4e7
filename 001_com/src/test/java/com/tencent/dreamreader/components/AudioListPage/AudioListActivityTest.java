package com.tencent.dreamreader.components.AudioListPage;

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
        // A release build ends the page; a debug build (the test Application's) throws instead.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("key_data_manager_id", "no-such-playlist");
        assertTrue(Robolectric.buildActivity(AudioListActivity.class, intent).setup().get().isFinishing());
    }
}
