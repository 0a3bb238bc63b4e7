/*
 * Hands a Xiaomi registration result straight to MiPushMessageReceiver, then waits for the
 * v1/push/thirdid request and checks each of its parameters.
 */
package com.tencent.dreamreader.push.bridge;

import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.push.receiver.MiPushMessageReceiver;
import com.tencent.news.push.bridge.stub.GuidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A Xiaomi registration, which the push library sends through the network bridge the app's start hands it, reaches v1/push/thirdid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class PushRequestBridgeTest {

    @Test
    public void theThirdPartyIdReachesTheBackend() throws Exception {
        // The receiver is called directly, with no push service behind it.
        new MiPushMessageReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(), "mi-reg-42");

        BackendServer.Received sent = StartedApplication.server.awaitRequest("v1/push/thirdid", 5000);
        assertEquals("mi-reg-42", sent.param("thirdid"));
        assertEquals("1", sent.param("validthirdid"));
        assertEquals("1", sent.param("thirdtype"));
        // The guid sent must be the one GuidProvider gives, not a value of the receiver's own.
        assertEquals(GuidProvider.getGuid(), sent.param("guid"));
        assertEquals("online", sent.param("env"));
    }
}
