/*
 * Checks what a SuperImageView shows in three cases: an image fetched from the served shop
 * address, a missing image that falls back to the default error drawable, and a drawable bound
 * directly. The error and loading drawables are set as class-wide defaults before the binds that
 * use them. Glide finishes loads off the test thread, so waitForImage polls between binds until
 * the view shows something new.
 */
package com.renvelio.stdlib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.renvelio.stdlib.views.widgets.SuperImageView;

import com.renvelio.pita.android.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperImageViewTest extends ServerTest {

    @Test
    public void showsServedImageErrorImageOnFailedLoadAndBoundDrawable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable error = new ColorDrawable(Color.RED);
        // The error default is set before the first bind, so the later failed load can use it.
        SuperImageView.setDefaultErrorDrawable(error);

        SuperImageView image = new SuperImageView(activity);
        activity.setContentView(image, new ViewGroup.LayoutParams(100, 100));
        image.bindImage("https://api.shop.example:8080/images/product-101.png");
        // No loading drawable has been set yet, so null is passed as the one to skip.
        Drawable loaded = waitForImage(image, null);
        // A real decoded image is expected here, not a placeholder, so it must have a positive
        // width.
        assertTrue(loaded instanceof GlideDrawable);
        assertTrue(loaded.getIntrinsicWidth() > 0);

        Drawable loading = new ColorDrawable(Color.BLUE);
        SuperImageView.setDefaultLoadingDrawable(loading);
        image.bindImage("https://api.shop.example:8080/images/no-such-image.png");
        // The wait skips both the blue loading drawable and the previous image, so only the result
        // of the failed load can end it.
        assertSame(error, waitForImage(image, loading, loaded));

        Drawable own = new ColorDrawable(Color.GREEN);
        image.bindImage(own);
        // The blue loading drawable and the red error drawable are both skipped, so the wait ends
        // on the green drawable itself.
        assertSame(own, waitForImage(image, loading, error));
    }

    /** Waits until the view shows something other than the loading image and the one before. */
    static Drawable waitForImage(SuperImageView image, Drawable loading, Drawable... before) throws InterruptedException {
        // This makes at most 50 rounds of 100 ms, about five seconds. Each round first idles the
        // main looper so that Glide's posted result reaches the view.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = image.getDrawable();
            // Only before[0] is compared, which is enough because each call here passes one
            // earlier drawable.
            if (drawable != null && drawable != loading && (before.length == 0 || drawable != before[0])) {
                return drawable;
            }
            Thread.sleep(100);
        }
        // On timeout it returns whatever is shown, so the caller's assertion fails on that value.
        return image.getDrawable();
    }
}
