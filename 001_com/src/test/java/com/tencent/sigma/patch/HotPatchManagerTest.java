package com.tencent.sigma.patch;

import static org.junit.Assert.assertEquals;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.system.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hot patch: asking for a patch runs the patch-info task, which has no patch engine here, so the
 * request ends on the manager's error path; a second ask within ten minutes is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HotPatchManagerTest {

    @Test
    public void aPatchRequestEndsOnTheErrorPathAndIsNotRepeatedAtOnce() throws Exception {
        final List<String> errors = new CopyOnWriteArrayList<>();
        HotPatchManager.PatchListener listener = new HotPatchManager.PatchListener() {
            public void onPatchReady(PatchInfo p) { errors.add("ready"); }
            public void onPatchError(PatchInfo p, int code, String msg) { errors.add(code + " " + msg); }
            public void onPatchFailed(PatchInfo p, int code, String msg) { errors.add("failed " + code); }
            public void onEvent(PatchInfo p, int code, String msg) { }
            public void onTimeEvent(PatchInfo p, int code, long time) { }
        };
        HotPatchManager manager = new HotPatchManager(Application.getInstance());
        manager.requestPatch(listener);
        for (int i = 0; i < 250 && errors.isEmpty(); i++) Thread.sleep(20);
        assertEquals("[-1 no hot-patch engine in this build]", errors.toString());

        manager.requestPatch(listener);
        assertEquals("6 request patch info a moment ago, ignore", errors.get(1));
    }
}
