/*
 * Opens EditOriginalTextActivity directly with a title type and empty content. It then types into
 * the input to check the length cap, the counter text and when the save button is clickable.
 * Saving sets RESULT_OK with the trimmed text in the text extra, which the test reads back through
 * the activity's shadow.
 */
package com.tencent.dreamreader.components.Record.EditorOriginalContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Editing an original post's title: 30 characters at most, a counter, saving only with text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class EditOriginalTextActivityTest {

    @Test
    public void theTitleIsLimitedCountedAndSavedOnlyWhenNotEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditOriginalTextActivity.class)
                .putExtra("type", "title").putExtra("content", "");
        EditOriginalTextActivity screen = Robolectric.buildActivity(EditOriginalTextActivity.class, intent).setup().get();
        TextView save = screen.findViewById(R.id.rightText);
        EditText input = screen.findViewById(R.id.contentInputView);
        // With empty content at the start, save is not clickable.
        assertFalse(save.isClickable());

        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
        // The typed string is longer than 30 characters, and the input keeps only the first 30.
        assertEquals(30, input.getText().length());
        // The counter reads the current length over the 30 limit.
        assertEquals("30/30", ((TextView) screen.findViewById(R.id.contentLengthTextView)).getText().toString());
        // Any non-empty text makes save clickable, and clearing the input makes it unclickable
        // again.
        assertTrue(save.isClickable());
        input.setText("");
        assertFalse(save.isClickable());

        // Leading and trailing spaces are dropped from the result, so the saved value is the bare
        // title.
        input.setText("  河边的雾 ");
        save.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("河边的雾", shadowOf(screen).getResultIntent().getStringExtra("text"));
    }
}
