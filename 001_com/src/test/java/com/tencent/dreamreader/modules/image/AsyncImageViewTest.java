/*
 * Loads two AsyncImageViews in a bare Robolectric activity, one pointed at an image the backend
 * serves and one at a path it lacks, and observes both through Fresco controller listeners. The
 * views must be attached and the window marked visible before the drawees start fetching; the test
 * then polls until both listeners have fired. The layerOn helper reads FadeDrawable's private
 * layer flags by reflection to tell whether the placeholder or the image is showing.
 */
package com.tencent.dreamreader.modules.image;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.LinearLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Image views as the screens set them: a URL from the backend with a placeholder. The image reaches the view and the
 * disk cache through the app's HTTP engine; a failed fetch keeps the placeholder. Fresco's decoder draws into a
 * reused bitmap, which only Robolectric's native graphics honours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

    @Test
    public void imagesAreFetchedFromTheBackendAndAFailureKeepsThePlaceholder() throws Exception {
        // Waits until the test application has set up Fresco's pipeline, which the disk-cache
        // check at the end uses.
        StartedApplication.awaitImagePipeline();
        // Only create runs here; start, resume and visible come once the views are in the content
        // view.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        AsyncImageView image = new AsyncImageView(screen.get());
        AsyncImageView broken = new AsyncImageView(screen.get());
        String url = StartedApplication.server.baseUrl() + "static/img/user-u1001.png";
        // R.drawable.nx is the placeholder each view shows until its image arrives.
        image.setUrl(url, ImageType.LIST_ICON_IMAGE, R.drawable.nx);
        broken.setUrl(StartedApplication.server.baseUrl() + "static/img/missing.jpg", ImageType.LIST_ICON_IMAGE, R.drawable.nx);
        // Holds the ImageInfo on success or the Throwable on failure, so a failed load still ends
        // the wait, and the ImageInfo cast below then fails.
        AtomicReference<Object> shown = new AtomicReference<>();
        ((AbstractDraweeController) image.getController()).addControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, Object info, Animatable animatable) {
                shown.set(info);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                shown.set(throwable);
            }
        });
        AtomicReference<Throwable> failed = new AtomicReference<>();
        ((AbstractDraweeController) broken.getController()).addControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                failed.set(throwable);
            }
        });

        LinearLayout root = new LinearLayout(screen.get());
        root.addView(image, 100, 100);
        root.addView(broken, 100, 100);
        screen.get().setContentView(root);
        screen.start().resume().visible();
        // the window manager's word that the app's window shows, which Robolectric leaves unsaid: drawees load only then
        screen.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Done needs the broken view's failure and any outcome for the good one.
        boolean done = until(() -> failed.get() != null && shown.get() != null);
        assertTrue(done);
        // The served user icon is 16 pixels wide.
        assertEquals(16, ((ImageInfo) shown.get()).getWidth());
        assertTrue(layerOn(image, 2) && !layerOn(image, 1));  // layer 2, the image, replaced layer 1, the placeholder
        assertTrue(layerOn(broken, 1));                        // the failed one keeps its placeholder
        // isInDiskCacheSync looks at the disk cache directly, so this shows the fetch stored the
        // image there.
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)));
    }

    private static boolean layerOn(AsyncImageView view, int layer) throws Exception {
        // Expects the hierarchy's top drawable to wrap a FadeDrawable as its current drawable;
        // mIsLayerOn keeps one flag per layer, read here by index.
        FadeDrawable fade = (FadeDrawable) ((ForwardingDrawable) view.getHierarchy().getTopLevelDrawable()).getCurrent();
        Field on = FadeDrawable.class.getDeclaredField("mIsLayerOn");
        on.setAccessible(true);
        return ((boolean[]) on.get(fade))[layer];
    }
}
