package pelmelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.common.Utils.JalmeRexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The carrier free-data SDK's set-up stops at its licence check: no channel is taken and nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KcSdkLicenceTest {

    @Test
    public void setUpStopsAtTheLicenceCheck() {
        assertFalse(KcSdkManager.getInstance().initInBaseProcess(RuntimeEnvironment.getApplication(), "key", "code"));
        assertFalse(KcInner.getInstance().hasInit());
        assertEquals("", KcInner.CHANNEL);
    }

    @Test
    @Config(application = StartedApplication.class)
    public void theAppsStartLeavesAPlainUser() {
        // The start's set-up (JalmeRexUtils.init) runs posted on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(KcInner.getInstance().hasInit());
        JalmeRexUtils.getInstance().checkJalmeRex();
        assertFalse(JalmeRexUtils.getInstance().isJalmeRexAvailable());
    }
}
