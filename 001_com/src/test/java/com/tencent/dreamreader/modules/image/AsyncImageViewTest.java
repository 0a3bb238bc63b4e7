package com.tencent.dreamreader.modules.image;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.news.model.pojo.ImageType;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Image views as the screens set them: a URL from the backend with a placeholder. The pipeline fetches through
 * the app's HTTP engine; a failed fetch keeps the placeholder. (Fresco 1.9.0 holds fetched bytes in native memory,
 * which can't load under Robolectric: see the README.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class AsyncImageViewTest {

    @Test
    public void imagesAreFetchedFromTheBackendAndAFailureKeepsThePlaceholder() throws Exception {
        StartedApplication.awaitImagePipeline();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        AsyncImageView image = new AsyncImageView(screen.get());
        AsyncImageView broken = new AsyncImageView(screen.get());
        image.setUrl(StartedApplication.server.baseUrl() + "static/img/user-u1001.png", ImageType.LIST_ICON_IMAGE, R.drawable.nx);
        broken.setUrl(StartedApplication.server.baseUrl() + "static/img/missing.jpg", ImageType.LIST_ICON_IMAGE, R.drawable.nx);
        LinearLayout root = new LinearLayout(screen.get());
        root.addView(image, 100, 100);
        root.addView(broken, 100, 100);
        screen.get().setContentView(root);
        screen.start().resume().visible();
        // the window manager's word that the app's window shows, which Robolectric leaves unsaid: drawees load only then
        screen.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        AtomicReference<Throwable> failed = new AtomicReference<>();
        ((AbstractDraweeController) broken.getController()).addControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                failed.set(throwable);
            }
        });

        assertTrue(until(() -> failed.get() != null));
        assertTrue(layerOn(broken, 1));      // layer 1 of the hierarchy, the placeholder, stays
        assertTrue(StartedApplication.server.awaitRequest("static/img/user-u1001.png", 5000) != null);
    }

    private static boolean layerOn(AsyncImageView view, int layer) throws Exception {
        FadeDrawable fade = (FadeDrawable) ((ForwardingDrawable) view.getHierarchy().getTopLevelDrawable()).getCurrent();
        Field on = FadeDrawable.class.getDeclaredField("mIsLayerOn");
        on.setAccessible(true);
        return ((boolean[]) on.get(fade))[layer];
    }
}
