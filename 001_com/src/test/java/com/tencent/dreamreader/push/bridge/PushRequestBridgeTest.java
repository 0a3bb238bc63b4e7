package com.tencent.dreamreader.push.bridge;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.news.push.bridge.NetworkBridge;
import com.tencent.news.push.bridge.stub.GuidProvider;
import com.tencent.news.push.bridge.stub.model.RequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push library's Xiaomi registration, sent through the network bridge the app's start hands it, reaches v1/push/thirdid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class PushRequestBridgeTest {

    @Test
    public void theThirdPartyIdReachesTheBackend() throws Exception {
        RequestInfo registration = new RequestInfo();
        registration.url = "regmipush";
        registration.isApiPath = true;
        registration.params.put("token", "mi-reg-42");
        registration.params.put("pushtype", "register");
        registration.params.put("pushsystem", "xiaomi");
        registration.params.put("deviceid", GuidProvider.getGuid());
        final String[] answer = new String[1];
        NetworkBridge.getNetworkProvider().sendRequest(registration, new NetworkBridge.ResponseListener() {
            @Override public void onResponse(String body) { answer[0] = body; }
            @Override public void onError(Throwable error, String msg) { answer[0] = "error " + msg; }
            @Override public void onFinish() { }
        });

        BackendServer.Received sent = StartedApplication.server.awaitRequest("v1/push/thirdid", 5000);
        assertEquals("mi-reg-42", sent.param("thirdid"));
        assertEquals("1", sent.param("validthirdid"));
        assertEquals("1", sent.param("thirdtype"));
        assertEquals(GuidProvider.getGuid(), sent.param("guid"));
        assertEquals("online", sent.param("env"));
        assertTrue(until(() -> answer[0] != null));
        assertTrue(answer[0], answer[0].contains("\"res\":true"));
    }
}
