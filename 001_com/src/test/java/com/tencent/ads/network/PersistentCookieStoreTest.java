/*
 * Initialises the ad utility with the Robolectric application and stores a cookie for domain
 * portal.example through a URI on that host. It then checks that a subdomain host gets the cookie
 * back and that a host merely ending in the same letters gets none.
 */
package com.tencent.ads.network;

import static org.junit.Assert.assertEquals;

import com.tencent.ads.utility.Utils;
import java.net.HttpCookie;
import java.net.URI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad SDK's cookie store: a cookie a site sets goes back to that site and the hosts below it only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersistentCookieStoreTest {

    @Test
    public void aSitesCookieIsNotSentToAHostWhoseNameEndsLikeIt() {
        Utils.initParams(RuntimeEnvironment.getApplication());
        PersistentCookieStore store = new PersistentCookieStore();
        HttpCookie login = new HttpCookie("uin", "42");
        login.setDomain("portal.example");
        login.setMaxAge(3600);
        store.add(URI.create("http://portal.example/login"), login);

        assertEquals(1, store.get(URI.create("http://www.portal.example/")).size());
        // "myportal.example" ends with "portal.example" as a string but not at a dot boundary. A
        // plain string-suffix match would return the cookie here, so only domain matching at a dot
        // passes.
        assertEquals(0, store.get(URI.create("http://myportal.example/")).size());
    }
}
