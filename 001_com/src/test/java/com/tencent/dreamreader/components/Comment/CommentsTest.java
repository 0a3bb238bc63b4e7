package com.tencent.dreamreader.components.Comment;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.interest.InterestEditActivityTest.withText;
import static com.tencent.dreamreader.components.login.LoginActivityTest.click;
import static com.tencent.dreamreader.components.login.LoginActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Comment.List.CommentListItemView;
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comments under an article's detail page: post, like, report, delete (v1/article/comment*). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class CommentsTest {

    @org.junit.After
    public void signOut() {
        com.tencent.dreamreader.components.login.module.LoginManager2.Companion.logout(() -> kotlin.Unit.INSTANCE);
    }

    static View row(View root, String text) {
        View row = withText(root, text);
        while (!(row instanceof CommentListItemView)) row = (View) row.getParent();
        return row;
    }

    /** The dialog fragment shown under tag, once its commit has run. */
    static View dialog(Activity activity, String tag) throws Exception {
        assertTrue(until(() -> activity.getFragmentManager().findFragmentByTag(tag) != null));
        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(until(() -> shown.getDialog() != null && shown.getDialog().isShowing()));
        return shown.getDialog().getWindow().getDecorView();
    }

    @Test
    public void aPostedCommentShowsAndGoesWhenDeletedAndOthersCanBeLikedAndReported() throws Exception {
        signIn("code-lin");
        Activity page = DetailActivityTest.open("a001");
        DetailActivityTest.awaitHtml(page, "雨落在屋檐上");
        View root = page.getWindow().getDecorView();
        assertTrue(until(() -> withText(root, "声音好温柔") != null));

        click(root.findViewById(R.id.detailCommentButton));
        View publish = dialog(page, "PublishCommentView");
        ((EditText) publish.findViewById(R.id.publishInputView)).setText("听完想去淋雨");
        click(publish.findViewById(R.id.publishConfirmBtn));
        assertEquals("听完想去淋雨", StartedApplication.server.awaitRequest("v1/article/comment", 5000).param("content"));
        assertTrue(until(() -> withText(root, "听完想去淋雨") != null));

        click(row(root, "声音好温柔").findViewById(R.id.zanContainer));
        assertEquals("m1", StartedApplication.server.awaitRequest("v1/article/comment/up", 5000).param("id"));

        click(row(root, "声音好温柔").findViewById(R.id.commentContainer));
        click(dialog(page, "CommentOperateDialog").findViewById(R.id.kc));
        assertTrue(until(() -> {
            android.content.Intent report = nextStarted();
            return report != null && String.valueOf(report.getExtras()).contains("?id=m1&audio_comment_id=c001");
        }));

        click(row(root, "听完想去淋雨").findViewById(R.id.commentContainer));
        click(dialog(page, "CommentOperateDialog").findViewById(R.id.ka));
        assertEquals("c001", StartedApplication.server.awaitRequest("v1/article/comment/del", 5000).param("audio_comment_id"));
        assertTrue(until(() -> withText(root, "听完想去淋雨") == null));
    }
}
