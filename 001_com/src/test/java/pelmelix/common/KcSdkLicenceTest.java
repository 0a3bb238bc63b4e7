package pelmelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
}
