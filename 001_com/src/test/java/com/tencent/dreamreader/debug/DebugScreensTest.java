/*
 * Opens the debug screens in Robolectric and checks what they show and what they store. The video
 * switches live in a shared-preferences file, the mock screen's mode and interface list in
 * MockDataManager's singleton, and the hook screen's names in a static list. The texts helper
 * walks a view tree depth first and joins the text of each visible, non-empty TextView with '|',
 * giving a string the tests can match.
 */
package com.tencent.dreamreader.debug;

import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.debug.mock.DebugMockActivity;
import com.tencent.dreamreader.debug.mock.MockDataManager;
import com.tencent.dreamreader.debug.network.HookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The debug screens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DebugScreensTest {

    @Test
    public void videoDebugShowsTheSwitchesAndFlipsTheLogUpload() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the log-upload switch as on, so the click below must turn it off; commit writes
        // synchronously, before the activity reads it.
        app.getSharedPreferences("DEBUG_SP_CONFIG", 0).edit().putBoolean("uploadlog4video_debug_is_all", true).commit();
        VideoDebugActivity page = Robolectric.buildActivity(VideoDebugActivity.class).setup().get();
        String shown = texts(page.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("视频调试选项|") && shown.contains("正式|") && shown.contains("上传视频log|"));
        page.findViewById(R.id.uploadLogVideo).performClick();
        // Reading with a default of true makes the check fail if the key were removed rather than
        // set to false.
        assertFalse(app.getSharedPreferences("DEBUG_SP_CONFIG", 0).getBoolean("uploadlog4video_debug_is_all", true));
    }

    @Test
    public void mockScreenKeepsTheModeAndAddsAnInterface() {
        DebugMockActivity page = Robolectric.buildActivity(DebugMockActivity.class).setup().get();
        // The close mode is selected when the screen opens; checking the CGI radio button alone
        // turns CGI mocking on in the shared data.
        assertTrue(((RadioButton) page.findViewById(R.id.mock_radio_btn_close)).isChecked());
        ((RadioButton) page.findViewById(R.id.mock_radio_btn_cgi)).setChecked(true);
        assertTrue(MockDataManager.getInstance().getData().enableCgiMock());
        EditText cgi = page.findViewById(R.id.mock_edittext);
        // The input has leading and trailing spaces, and the stored entry below has none, so the
        // done action trims them.
        cgi.setText(" v1/article/list ");
        cgi.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView list = page.findViewById(R.id.mock_cgi_list);
        // The list is measured and laid out and the main looper idled, so the adapter's update is
        // bound into rows that texts can read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("v1/article/list"), MockDataManager.getInstance().getData().getCgiList());
        // The single row shows the interface name followed by its delete label.
        assertEquals("v1/article/list|删除|", texts(list, new StringBuilder()).toString());
    }

    @Test
    public void hookScreenListsTheNamesAndKeepsThePickedOne() {
        // interfaceNames is a static field the screen reads when it opens, so it is set before
        // launch.
        HookActivity.interfaceNames = new ArrayList<>(Arrays.asList("v1/user/login", "v1/article/list"));
        HookActivity.launch();
        HookActivity page = Robolectric.buildActivity(HookActivity.class, nextStarted()).setup().get();
        ListView list = page.findViewById(R.id.hook_ac_list);
        // Position 0 holds the second name given, so the screen does not keep the order of the
        // list it was handed.
        assertEquals("v1/article/list", list.getAdapter().getItem(0));
        // With a null view, the click still reaches the list's item listener for position 0.
        list.performItemClick(null, 0, 0);
        assertEquals("v1/article/list", ((TextView) page.findViewById(R.id.hook_ac_res)).getText().toString());
    }

    /**
     * A TextView's own text is added before a group's children are walked in child order; a hidden
     * or empty text view adds nothing.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
