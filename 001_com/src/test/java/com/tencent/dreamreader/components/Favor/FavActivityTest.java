package com.tencent.dreamreader.components.Favor;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FavActivityTest {

    @Test
    public void listsTheSignedInUsersFavourites() throws Exception {
        signIn();
        FavActivity.Companion.startActivity2();
        FavActivity page = Robolectric.buildActivity(FavActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(page).equals("读书的三种方法|")));
        assertEquals("sign-u2001", StartedApplication.server.awaitRequest("v1/anchor/like/product/list", 1000).param("user_sign"));
    }
}
