/*
 * Reports a custom event through Boss and waits until the caller's properties map gains an "omaid"
 * key.
 */
package com.tencent.dreamreader.report.boss;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertTrue;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.push.utils.PropertiesSafeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Events reported through Boss, as the screens report them, reach the statistics SDK with the device's guid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class BossEventsTest {

    @Test
    public void aTrackedEventCarriesTheDevicesGuid() throws Exception {
        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
        properties.put("tab_id", "推荐");
        properties.put("channel_id", "recommend");
        Boss.trackCustomEvent(Application.getInstance(), "channel_exposure_event", properties);
        // The map polled is the one passed in, so the test relies on Boss adding the key to that
        // map rather than a copy. Polling is used because the key is not required to be there when
        // trackCustomEvent returns.
        assertTrue(until(() -> properties.containsKey("omaid")));
    }
}
