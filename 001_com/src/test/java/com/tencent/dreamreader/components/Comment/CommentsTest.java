/*
 * Covers an article's comments, run against the started application and the backend stub. Tests
 * sign in, open the detail page from a list or from a home card, and act on comment rows. They
 * then check the request the stub received and the stub's stored comments under c001. Other tests
 * check that a comment failing on a stale sign is kept and resent, and that a long comment is cut
 * to 2000 characters. The local caches are also checked: they list only what the signed-in account
 * stored. Each test starts with the recorded requests cleared and ends signed out.
 */
package com.tencent.dreamreader.components.Comment;

import static com.tencent.dreamreader.components.ListTestSupport.openFromList;
import static com.tencent.dreamreader.components.ListTestSupport.dialog;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.find;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.BackendServer;
import com.tencent.dreamreader.components.Comment.Cache.CommentCache;
import com.tencent.dreamreader.components.Comment.Cache.CommentDbHelper;
import com.tencent.dreamreader.components.Comment.Cache.VoiceCommentCache;
import com.tencent.dreamreader.components.Comment.Data.Comment;
import com.tencent.dreamreader.components.Comment.List.CommentListItemView;
import com.tencent.dreamreader.components.CpHomePage.CpHomeDataController;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.NewsDetailExtraView;
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator;
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbsAudioDetailFragment;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VoiceInfo;
import com.tencent.dreamreader.system.Application;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comments under an article's detail page: post, like, delete, resend (v1/article/comment*). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CommentsTest {

    @org.junit.After
    public void signOut() {
        // Signs out after every test, so one test's account never carries into the next.
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    @org.junit.Before
    public void forgetEarlierRequests() {
        // Clears the recorded requests before each test, so one test's requests are not awaited in
        // the next.
        StartedApplication.server.clearRequests();
    }

    /** The id of the backend's comment under c001 with this content, or null. */
    static String posted(String content) {
        // Reads the stub's own store, so a result here reflects what the backend kept, not what
        // the page shows.
        for (com.tencent.dreamreader.backendstub.Backend.Comment m : StartedApplication.server.data().comments.get("c001")) {
            if (m.content.equals(content)) return m.id;
        }
        return null;
    }

    /** The row showing text, once the page's comment list is laid out. */
    static View row(View root, String text) {
        View extra = find(root, NewsDetailExtraView.class);
        // Measures and lays out the extra view at a fixed 480 by 4000. Otherwise its comment list
        // has no laid-out rows to search.
        extra.measure(0, 0);
        extra.layout(0, 0, 480, 4000);
        View row = withText(extra, text);
        while (row != null && !(row instanceof CommentListItemView)) row = row.getParent() instanceof View ? (View) row.getParent() : null;
        return row;
    }

    /** Writes a comment in the comment dialog that 写评论 opens and sends it. */
    private static void publish(Activity page, String text) throws Exception {
        ListTestSupport.finger(page.findViewById(R.id.commentWriteBtn));
        // The publish dialog is found by its view's class name.
        View publish = dialog(page, "PublishCommentView");
        ((EditText) publish.findViewById(R.id.publishInputView)).setText(text);
        click(publish.findViewById(R.id.publishConfirmBtn));
    }

    @Test
    public void aPostedCommentShowsCanBeLikedAndGoesWhenDeleted() throws Exception {
        signIn("code-lin");
        Activity page = openFromList("a001");
        View root = page.getWindow().getDecorView();

        publish(page, "听完想去淋雨");
        BackendServer.Received sent = StartedApplication.server.awaitRequest("v1/article/comment", 5000);
        assertEquals("听完想去淋雨", sent.param("content"));
        // A comment on a001 is sent under the article's comment id c001.
        assertEquals("c001", sent.param("audio_comment_id"));
        assertTrue(until(() -> row(root, "听完想去淋雨") != null));
        // Once the row shows, the id is read from the stub, so the like and delete below can be
        // checked against the stored id.
        String id = posted("听完想去淋雨");

        click(row(root, "听完想去淋雨").findViewById(R.id.zanContainer));
        assertEquals(id, StartedApplication.server.awaitRequest("v1/article/comment/up", 5000).param("id"));

        click(row(root, "听完想去淋雨").findViewById(R.id.commentContainer));
        // Tapping the comment body opens the operate dialog, and ka in it starts the delete.
        click(dialog(page, "CommentOperateDialog").findViewById(R.id.ka));
        assertEquals(id, StartedApplication.server.awaitRequest("v1/article/comment/del", 5000).param("id"));
        assertTrue(until(() -> row(root, "听完想去淋雨") == null));
        // The row is gone from the page and the comment is gone from the stub's store.
        assertEquals(null, posted("听完想去淋雨"));
    }

    @Test
    public void aCommentPastedOverTheCapIsSentWithItsFirst2000Characters() throws Exception {
        signIn("code-lin");
        Activity page = openFromList("a001");
        // new char[2100] is 2100 '\0' characters, and replace turns them into 2100 copies of 雨.
        String text = new String(new char[2100]).replace('\0', '雨');

        publish(page, text);
        // Of the 2100 characters only the first 2000 are sent, so the 100 past the cap are
        // dropped.
        assertEquals(text.substring(0, 2000), StartedApplication.server.awaitRequest("v1/article/comment", 5000).param("content"));
    }

    @Test
    public void aCommentThatFailedIsKeptAndResentAfterSigningInAgain() throws Exception {
        signIn("code-lin");
        // The backend renews the user's sign: the one the app holds is no longer accepted.
        StartedApplication.server.data().users.get("u1001").token = "sign-renewed";
        Activity page = openFromList("a001");
        View root = page.getWindow().getDecorView();

        publish(page, "重发这一条");
        assertNotNull(StartedApplication.server.awaitRequest("v1/article/comment", 5000));
        assertTrue(until(() -> row(root, "重发这一条") != null));
        // The failed comment stays on the page, with its error tip visible.
        assertEquals(View.VISIBLE, row(root, "重发这一条").findViewById(R.id.commentItemPubErrorTip).getVisibility());
        // The failed comment is kept in the local comment cache for a001, as its only entry.
        assertEquals(1, com.tencent.dreamreader.components.Comment.Cache.CommentCache.Companion.getInstance().getComments("a001").size());

        // Signed in again, the app holds the renewed sign.
        LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
        // Signing in again picks up the renewed sign from the stub.
        signIn("code-lin");
        // Clears the failed attempt's request, so the awaited request below is the resend.
        StartedApplication.server.clearRequests();
        click(row(root, "重发这一条").findViewById(R.id.commentContainer));
        // kb in the operate dialog resends the kept comment with its original content.
        click(dialog(page, "CommentOperateDialog").findViewById(R.id.kb));
        assertEquals("重发这一条", StartedApplication.server.awaitRequest("v1/article/comment", 5000).param("content"));
        // The resend succeeds, and the stub now stores the comment under c001.
        assertTrue(until(() -> posted("重发这一条") != null));
    }

    /** The home's card shown now, once its view is up; null until then. */
    private static AbsAudioDetailFragment card(MainActivity home) {
        AudioSlider slider = home.findViewById(R.id.audio_slider_view);
        Object shown = slider == null ? null : slider.getCurrentFragment();
        return shown instanceof AbsAudioDetailFragment && ((AbsAudioDetailFragment) shown).getView() != null ? (AbsAudioDetailFragment) shown : null;
    }

    @Test
    public void aLikeOnAnArticleOpenedFromAHomeCardsCommentsCarriesTheArticlesCommentId() throws Exception {
        signIn("code-lin");
        MainActivity home = ListTestSupport.home(new Intent());
        assertTrue(until(() -> home.findViewById(R.id.jt) != null && ((ViewGroup) home.findViewById(R.id.jt)).getChildCount() >= 4));
        click(((ViewGroup) home.findViewById(R.id.jt)).getChildAt(1));
        // Waits for the card of article a001, whose comments the like below belongs to.
        assertTrue(until(() -> card(home) != null && "a001".equals(card(home).itemOf().getArticle_id())));
        click(card(home).getView().findViewById(R.id.iw));
        Activity page = Robolectric.buildActivity(DetailActivity.class, ListTestSupport.nextStarted()).setup().get();
        ListTestSupport.awaitHtml(page, "雨落在屋檐上");
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView loads nothing, so the test reports full progress (100) to the
        // page's chrome client itself before waiting on the comment rows.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View root = page.getWindow().getDecorView();
        assertTrue(until(() -> row(root, "下雨天听正合适") != null));

        click(row(root, "下雨天听正合适").findViewById(R.id.zanContainer));
        // Opened from a home card, the like still carries the article's comment id c001.
        assertEquals("c001", StartedApplication.server.awaitRequest("v1/article/comment/up", 5000).param("audio_comment_id"));
    }

    @Test
    public void aCommentStoredByAnotherUserIsNotListed() throws Exception {
        signIn("code-lin");
        CommentDbHelper db = new CommentDbHelper();
        // Stores two comments on a002 directly in the database: one for the signed-in user and one
        // for u1002.
        for (String user : new String[] {LoginManager.LoginBinder.getUserId(), "u1002"}) {
            Comment comment = new Comment();
            comment.setId("k-" + user);
            comment.setUser_id(user);
            comment.setBind_article_id("a002");
            // The time is given in epoch seconds, as a decimal string.
            comment.setTime(String.valueOf(System.currentTimeMillis() / 1000));
            db.insertComment(comment);
        }
        // A new CommentCache reads the stored comments and returns only the signed-in user's one.
        List<Comment> shown = new CommentCache().getComments("a002");
        assertEquals(1, shown.size());
        assertEquals(LoginManager.LoginBinder.getUserId(), shown.get(0).getUser_id());
    }

    @Test
    public void aVoiceRecordedByAnotherAccountIsNotListedAfterARestart() throws Exception {
        // code-zhou stores a voice and signs out, then code-lin signs in and stores one. code-lin
        // stays signed in, and the After method signs out.
        for (String code : new String[] {"code-zhou", "code-lin"}) {
            signIn(code);
            VoiceInfo voice = new VoiceInfo();
            voice.setVoice_id("v-" + code);
            voice.setPublish_time(String.valueOf(System.currentTimeMillis() / 1000));
            new VoiceCommentCache().addVoice("a002", voice);
            if (code.equals("code-zhou")) LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
        }
        // A new cache instance stands for a restart. Of the two stored voices, it returns only the
        // one recorded by the signed-in account.
        List<VoiceInfo> shown = new VoiceCommentCache().getVoicesForArticle("a002");
        assertEquals(1, shown.size());
        assertEquals("v-code-lin", shown.get(0).getVoice_id());
    }
}
