package com.tencent.dreamreader.components.search;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class SearchActivityTest {

    @Test
    public void aWordFindsTheArticlesHoldingIt() throws Exception {
        start();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = page.findViewById(R.id.inputSearch);
        input.setText("春天");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        boolean ok = until(() -> shows(page, "春天的第一场雨"));
        if (!ok) dump(page.getWindow().getDecorView(), "");
        assertTrue(ok);
        assertEquals("春天", StartedApplication.server.awaitRequest("v1/search", 1000).param("query"));
    }
}
