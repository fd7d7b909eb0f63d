/*
 * Robolectric tests of the crop screen. A solid-colour photo is written to the cache folder and
 * opened by file URI; the ratio buttons shape the frame, and the crop button hands the result to
 * the poster editor through Constants.croppedBitmap. Each test waits until the cropper has
 * produced its first cropped image before clicking anything.
 */
package com.elrero.postermaker;

import static com.elrero.postermaker.TestSupport.nextStarted;
import static com.elrero.postermaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.elrero.postermaker.crop.CropActivity;
import com.elrero.postermaker.util.AspectRatioImageView;
import com.elrero.postermaker.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * Builds a crop screen over a photo of the given size and returns only once getCroppedImage is
     * non-null, so callers can press buttons right away.
     */
    private CropActivity openCrop(int width, int height) throws Exception {
        File photo = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), width, height);
        Intent intent = new Intent().putExtra("imageUri", Uri.fromFile(photo).toString());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor(() -> crop.imageCropView.getCroppedImage() != null);
        return crop;
    }

    @Test
    public void galleryPhotoIsCroppedToSixteenByNineAndOpensEditor() throws Exception {
        // The category screen builds its tabs from the catalogue, so the server must run; the
        // finally block frees port 8765 for later tests.
        HttpServer catalogue = TestSupport.startCatalogue();
        try {
            categoryActivity activity = Robolectric.buildActivity(categoryActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            waitFor(() -> pager.getAdapter() != null);
            // Page 3 holds the gallery button. Passing false skips the scroll animation, and
            // idling lets the page's fragment attach.
            pager.setCurrentItem(3, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The tag follows FragmentPagerAdapter's pattern of "android:switcher:" plus the pager
            // id and the position.
            activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3")
                    .getView().findViewById(R.id.galleryBtn).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            File photo = TestSupport.writePhoto(new File(activity.getCacheDir(), "gallery.png"), 400, 300);
            // Answers the chooser as if the user had picked the photo file; the screen is expected
            // to forward its URI as the imageUri extra.
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            Intent cropIntent = nextStarted(activity, CropActivity.class);
            assertEquals(Uri.fromFile(photo).toString(), cropIntent.getStringExtra("imageUri"));
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
            waitFor(() -> crop.imageCropView.getCroppedImage() != null);
            crop.findViewById(R.id.ratio169btn).performClick();
            crop.findViewById(R.id.crop_btn).performClick();

            Intent poster = nextStarted(crop, posterActivity.class);
            assertEquals("gallery", poster.getStringExtra("typeStr"));
            // The 16:9 ratio travels as height over width, 9 / 16 = 0.5625, the same form
            // AspectRatioImageView uses.
            assertEquals(0.5625f, poster.getFloatExtra("ratio", 0), 0.0001f);
            Bitmap cropped = Constants.croppedBitmap;
            assertEquals(400, cropped.getWidth());
            // A 400 x 300 photo at 16:9 keeps its full width: 400 * 9 / 16 = 225 rows.
            assertEquals(225, cropped.getHeight());
            posterActivity editor = Robolectric.buildActivity(posterActivity.class, poster).setup().get();
            AspectRatioImageView background = editor.findViewById(R.id.centerImg);
            // assertSame checks that the editor shows the very bitmap object left in Constants.
            assertSame(cropped, ((BitmapDrawable) background.getDrawable()).getBitmap());
        } finally {
            catalogue.stop(0);
        }
    }

    @Test
    public void ratioTooBigForThePhotoIsRefused() throws Exception {
        // At full width, 16:9 would need 10 * 9 / 16 = 5.625 rows, but the photo has only 5, so a
        // toast refuses it. The 1:1 frame then fits as 5 x 5.
        CropActivity crop = openCrop(10, 5);
        crop.findViewById(R.id.ratio169btn).performClick();
        assertEquals(crop.getString(R.string.can_not_crop), ShadowToast.getTextOfLatestToast());
        crop.findViewById(R.id.ratio11btn).performClick();
        crop.findViewById(R.id.crop_btn).performClick();
        Bitmap cropped = Constants.croppedBitmap;
        assertEquals(5, cropped.getWidth());
        assertEquals(5, cropped.getHeight());
    }

    @Test
    public void restoreBringsBackTheSavedFraming() throws Exception {
        CropActivity crop = openCrop(400, 300);
        // Restore stays disabled until a framing has been saved.
        assertFalse(crop.findViewById(R.id.restore_btn).isEnabled());
        crop.findViewById(R.id.save_btn).performClick();
        assertTrue(crop.findViewById(R.id.restore_btn).isEnabled());
        Bitmap saved = crop.imageCropView.getCroppedImage();

        // The test expects this 60 px drag to change the cropped width, so the restore check that
        // follows has something to undo.
        TestSupport.touch(crop.imageCropView, MotionEvent.ACTION_DOWN, 100, 100, 0);
        TestSupport.touch(crop.imageCropView, MotionEvent.ACTION_MOVE, 160, 100, 10);
        TestSupport.touch(crop.imageCropView, MotionEvent.ACTION_UP, 160, 100, 20);
        assertNotEquals(saved.getWidth(), crop.imageCropView.getCroppedImage().getWidth());

        crop.findViewById(R.id.restore_btn).performClick();
        assertEquals(saved.getWidth(), crop.imageCropView.getCroppedImage().getWidth());
    }
}
