/*
 * Tests that FavorManager.toggleFavor sends like and unlike requests carrying the signed-in user's
 * sign and keeps isFavored in step. It also tests that a like made while signed out sends nothing
 * until a QQ sign-in on LoginActivity completes, and then goes out with that user's sign. The
 * server's request log is cleared before each test so that received sees only that test's
 * requests. Each test ends with a logout so that the next one starts signed out.
 */
package com.tencent.dreamreader.components.Favor;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static org.junit.Assert.*;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.login.LoginActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FavorManagerTest {

    /**
     * Both tests toggle the same id, a002, so each builds a fresh Item with that id and a fixed
     * title.
     */
    private static Item article(String id) {
        Item item = new Item();
        item.setArticle_id(id);
        item.setTitle("城市夜跑指南");
        return item;
    }

    @Before
    public void forgetRequests() {
        // Without this, a request from an earlier test at the same path would satisfy received,
        // because it returns the last request that was logged.
        StartedApplication.server.clearRequests();
    }

    @After
    public void signOut() {
        // The logout callback must return kotlin.Unit, since it is a Kotlin function type called
        // from Java.
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void aSignedInUsersLikeAndUnlikeReachTheBackend() throws Exception {
        signIn();
        FavorManager.Companion.getInstance().toggleFavor(true, article("a002"));
        BackendServer.Received like = received("v1/article/like");
        assertEquals("a002", like.param("article_id"));
        // sign-u2001 is the sign that signIn stores for user u2001.
        assertEquals("sign-u2001", like.param("user_sign"));
        assertTrue(FavorManager.Companion.getInstance().isFavored("a002"));

        FavorManager.Companion.getInstance().toggleFavor(false, article("a002"));
        // Unlike sends its ids under the plural key article_ids, here the single id a002.
        assertEquals("a002", received("v1/article/unlike").param("article_ids"));
        assertFalse(FavorManager.Companion.getInstance().isFavored("a002"));
    }

    @Test
    public void aSignedOutUserSignsInFirstAndTheLikeFollows() throws Exception {
        StartedApplication.awaitImagePipeline();
        // Signed out at this point, so the toggle leads to the login activity start that
        // nextStarted picks up on the next line.
        FavorManager.Companion.getInstance().toggleFavor(true, article("a002"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        // awaitRequest returns null if no like arrives within 300 ms, which shows the like is held
        // back until sign-in.
        assertNull(StartedApplication.server.awaitRequest("v1/article/like", 300));
        // The QQ user that the login screen will read after the tap; the like below then carries
        // sign-u1001, the sign of the user the server maps this openid to.
        Tencent.setSignedInUser(new JSONObject("{\"ret\":0,\"openid\":\"code-lin\",\"access_token\":\"t1\",\"expires_in\":7776000}"),
                new JSONObject("{\"nickname\":\"QQ\",\"gender\":\"女\",\"figureurl_qq_2\":\"\"}"));
        click(login.findViewById(R.id.qqLoginIcon));
        BackendServer.Received like = received("v1/article/like");
        assertEquals("a002", like.param("article_id"));
        assertEquals("sign-u1001", like.param("user_sign"));
        // Clears the QQ user so later tests do not find it still signed in.
        Tencent.setSignedInUser(null, null);
    }

    /** The last request the backend stand-in received at path, once one came, the main looper running meanwhile. */
    private static BackendServer.Received received(String path) throws Exception {
        // until runs the main looper for up to 10 seconds while it waits for a request at the
        // path.
        assertTrue(until(() -> !StartedApplication.server.requests(path).isEmpty()));
        List<BackendServer.Received> all = StartedApplication.server.requests(path);
        // The list is non-empty here because of the until above; the latest request is taken when
        // there are several.
        return all.get(all.size() - 1);
    }
}
