/*
 * Robolectric test of the Glide listeners that render share posters into SharePosterHelper. A
 * 90×160 red view on screen is the poster source. The listeners are called directly, as Glide
 * would call them, with a ready resource or a load failure. The helper is then read back for each
 * SharePosterBean. A last listener fails while its activity is finishing, and no poster is
 * expected for its bean.
 */
package com.dravator.basic.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branotor.cn.AppTestRunner;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A poster's image is made from its view once its picture has loaded or failed; the blur variants
 * also set the blurred picture behind it.
 */
@RunWith(AppTestRunner.class)
public class PosterListenersTest {

    @Test
    public void posterIsDrawnAfterLoadOrFailureAndBlurVariantsSetTheBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setBackgroundColor(Color.RED);
        activity.addContentView(view, new ViewGroup.LayoutParams(90, 160));
        // Runs the layout pass, so the view has its 90×160 size before any poster is drawn from
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        SharePosterHelper helper = new SharePosterHelper();
        SharePosterBean loaded = new SharePosterBean(new ShareInfo("t", "u"), 1, true);
        SharePosterBean failed = new SharePosterBean(new ShareInfo("t", "u"), 2, false);
        ImageView background = new ImageView(activity);
        BitmapDrawable picture = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));

        // Arguments Glide would supply are passed as null, with true for the last flag; the blur
        // listener also sets the background image.
        new BlurPosterListener(view, activity, helper, loaded, background).onResourceReady(picture, null, null, null, true);
        new PosterListener(activity, view, helper, failed).onLoadFailed(null, null, null, true);
        // Poster rendering is posted to the main looper, so results are read only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The poster's width is the view's 90, not the picture's 100, so it is drawn from the
        // view.
        assertEquals(90, helper.getPoster(loaded).getWidth());
        assertNotNull(helper.getPoster(failed));
        assertNotNull(background.getDrawable());

        // A new bean, so nothing stored by the earlier listeners can match it.
        SharePosterBean late = new SharePosterBean(new ShareInfo("t", "u"), 1, true);
        new SoftBlurPosterListener(view, activity, helper, late, new ImageView(activity)).onLoadFailed(null, null, null, true);
        // The activity finishes before the looper runs the posted work, and no poster is then
        // stored for this bean.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(helper.getPoster(late));
    }
}
