/*
 * Robolectric tests of the poster editor, opened on a white colour background with a square ratio.
 * Text and stickers are added through popups onto the main_relative canvas, recoloured from the
 * line colour picker and rotated by the discrete slider. Overlays come from the catalogue, gallery
 * and camera photos become stickers, and the finished canvas is previewed and saved as a PNG.
 * Tests that need catalogue data start the local server and stop it in finally, so port 8765 is
 * free again.
 */
package com.elrero.postermaker;

import static com.elrero.postermaker.TestSupport.latestPopup;
import static com.elrero.postermaker.TestSupport.touch;
import static com.elrero.postermaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.stickerview.ResizableStickerView;
import com.elrero.postermaker.textsticker.AutofitTextRel;
import com.elrero.postermaker.util.Constants;
import com.elrero.postermaker.util.Utils;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import uz.shift.colorpicker.LineColorPicker;

@RunWith(RobolectricTestRunner.class)
public class posterActivityTest {

    /**
     * Color.WHITE travels as a decimal string with typeStr "colour", so the background needs no
     * network; the controller is returned so a test can recreate the activity.
     */
    private ActivityController<posterActivity> posterController() {
        Intent intent = new Intent().putExtra("typeStr", "colour").putExtra("imgURL", String.valueOf(Color.WHITE)).putExtra("ratio", 1f);
        return Robolectric.buildActivity(posterActivity.class, intent).setup();
    }

    private posterActivity openPoster() {
        return posterController().get();
    }

    /**
     * Taps the colour line's cell of the pallete entry.
     */
    private void pickOnLine(posterActivity poster, int entry) {
        LineColorPicker line = poster.findViewById(R.id.picker);
        // Idling first lets the picker be laid out, so getWidth is non-zero.
        shadowOf(Looper.getMainLooper()).idle();
        // The line picker's width is split evenly among the pallete entries, and the tap lands in
        // the middle of a cell. For example, 300 px and 30 entries give 10 px cells, so entry 15
        // is tapped at x = 155.
        float cell = (float) line.getWidth() / poster.pallete.length;
        // Only ACTION_UP is sent, so the picker is expected to select on release.
        touch(line, MotionEvent.ACTION_UP, cell * entry + cell / 2, 5, 0);
    }

    private void tapTwice(View view) {
        // Two 50 ms taps about 100 ms apart, well within the platform's double-tap window.
        touch(view, MotionEvent.ACTION_DOWN, 30, 30, 1000);
        touch(view, MotionEvent.ACTION_UP, 30, 30, 1050);
        touch(view, MotionEvent.ACTION_DOWN, 30, 30, 1150);
        touch(view, MotionEvent.ACTION_UP, 30, 30, 1200);
    }

    private View item(View popup, int recyclerId, int position) throws Exception {
        RecyclerView list = popup.findViewById(recyclerId);
        // Rows bind only after layout and, for catalogue lists, after the data arrives, so the
        // holder is polled.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void textIsAddedWithItsStyleEditedByDoubleTapRecolouredAndRotated() throws Exception {
        posterActivity poster = openPoster();
        poster.findViewById(R.id.addtextIv).performClick();
        // The add-text editor is a popup window, so it is fetched through the application shadow
        // and not from the activity's view tree.
        View popup = latestPopup();
        ((EditText) popup.findViewById(R.id.addtextET)).setText("Grand Opening");
        popup.findViewById(R.id.textFont_layout).performClick();
        item(popup, R.id.fontStyleRv, 2).performClick();
        popup.findViewById(R.id.textColor_layout).performClick();
        item(popup, R.id.fontColorRv, 2).performClick();
        popup.findViewById(R.id.textShadow_layout).performClick();
        // Shadow entry 1 is expected to give a font_color_2 shadow of radius 30, as asserted
        // below.
        item(popup, R.id.textshoadowRv, 1).performClick();
        popup.findViewById(R.id.doneTv).performClick();

        RelativeLayout canvas = poster.findViewById(R.id.main_relative);
        // The canvas starts with two children, as the sticker test also checks, so index 2 is the
        // first element added.
        AutofitTextRel text = (AutofitTextRel) canvas.getChildAt(2);
        // Child 0 of a text element is the TextView that carries the colour and the shadow.
        TextView shown = (TextView) text.getChildAt(0);
        assertEquals("Grand Opening", text.getText());
        assertEquals(poster.getResources().getColor(R.color.font_color_3), shown.getCurrentTextColor());
        assertEquals(poster.getResources().getColor(R.color.font_color_2), shown.getShadowColor());
        assertEquals(30f, shown.getShadowRadius(), 0);
        // A newly added element starts selected, with its border shown.
        assertTrue(text.getBorderVisibility());
        poster.findViewById(R.id.addtextIv).performClick();
        ((EditText) latestPopup().findViewById(R.id.addtextET)).setText("Second");
        latestPopup().findViewById(R.id.doneTv).performClick();
        AutofitTextRel second = (AutofitTextRel) canvas.getChildAt(3);

        // Double-tapping the first text opens a fresh edit popup filled with its words. Done must
        // update that element in place, leaving four children and the second text unchanged.
        tapTwice(text);
        View edit = latestPopup();
        assertNotSame(popup, edit);
        EditText words = edit.findViewById(R.id.addtextET);
        assertEquals("Grand Opening", words.getText().toString());
        words.setText("Now Open");
        edit.findViewById(R.id.doneTv).performClick();
        assertEquals(4, canvas.getChildCount());
        assertEquals("Now Open", text.getText());
        assertEquals("Second", second.getText());

        // The test expects the pick to recolour the text just edited by double tap.
        pickOnLine(poster, 15);
        assertEquals(Color.parseColor(poster.pallete[15]), shown.getCurrentTextColor());
        ((DiscreteSlider) poster.findViewById(R.id.discrete_slider)).setProgress(3);
        // Slider step 3 gives 90 degrees; together with the sticker test's step 2 giving 60, that
        // is 30 degrees per step.
        assertEquals(90f, text.getRotation(), 0);
    }

    @Test
    public void stickerPopupBeforeStickersLoadShowsToast() {
        posterActivity poster = openPoster();
        poster.findViewById(R.id.addstickerIv).performClick();
        // Without a server the sticker list stays empty, so the button toasts.
        assertEquals("Getting stickers. Try after some times", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerIsAddedMovedResizedRecolouredRotatedAndDeleted() throws Exception {
        HttpServer catalogue = TestSupport.startCatalogue();
        try {
            posterActivity poster = openPoster();
            // The stub catalogue has two sticker categories; the popup needs them loaded, as the
            // previous test shows.
            waitFor(() -> poster.stickerCatList.size() == 2);
            poster.findViewById(R.id.addstickerIv).performClick();
            View popup = latestPopup();
            // Picks category 1, then its first sticker.
            item(popup, R.id.stickerCatRv, 1).performClick();
            item(popup, R.id.sticker_Rv, 0).performClick();
            RelativeLayout canvas = poster.findViewById(R.id.main_relative);
            // downloaded off the main thread, then added on it
            assertEquals(2, canvas.getChildCount());
            waitFor(() -> canvas.getChildCount() == 3);

            ResizableStickerView sticker = (ResizableStickerView) canvas.getChildAt(2);
            ImageView image = (ImageView) sticker.getChildAt(0);
            // The test expects the stub sticker's 64 px width, showing that the downloaded image
            // is the one displayed.
            assertEquals(64, image.getDrawable().getIntrinsicWidth());
            assertTrue(sticker.getBorderVisbilty());
            // A selected sticker brings up the colour line picker.
            assertEquals(View.VISIBLE, poster.findViewById(R.id.picker).getVisibility());

            float x = sticker.getX(), y = sticker.getY();
            // A drag of +30 and -10 px must move the sticker by the same amounts.
            touch(sticker, MotionEvent.ACTION_DOWN, 50, 50, 0);
            touch(sticker, MotionEvent.ACTION_MOVE, 80, 40, 10);
            touch(sticker, MotionEvent.ACTION_UP, 80, 40, 20);
            assertEquals(x + 30, sticker.getX(), 0.01);
            assertEquals(y - 10, sticker.getY(), 0.01);

            int width = sticker.getLayoutParams().width, height = sticker.getLayoutParams().height;
            // Child 2 is the resize handle; dragging it by 20 x 10 px must grow the layout size by
            // exactly that.
            View handle = sticker.getChildAt(2);
            touch(handle, MotionEvent.ACTION_DOWN, 5, 5, 30);
            touch(handle, MotionEvent.ACTION_MOVE, 25, 15, 40);
            assertEquals(width + 20, sticker.getLayoutParams().width);
            assertEquals(height + 10, sticker.getLayoutParams().height);

            pickOnLine(poster, 27);
            // A pallete pick on a sticker sets a colour filter on its image.
            assertNotNull(image.getColorFilter());
            ((DiscreteSlider) poster.findViewById(R.id.discrete_slider)).setProgress(2);
            // Step 2 gives 2 * 30 = 60 degrees.
            assertEquals(60f, sticker.getRotation(), 0);

            // Child 1 is the delete button; it removes the sticker and hides the picker again.
            sticker.getChildAt(1).performClick();
            assertEquals(2, canvas.getChildCount());
            assertEquals(View.GONE, poster.findViewById(R.id.picker).getVisibility());
        } finally {
            catalogue.stop(0);
        }
    }

    @Test
    public void errorRepliesForOverlaysAndStickersAreNotCached() throws Exception {
        HttpServer catalogue = TestSupport.startFailingCatalogue();
        try {
            posterActivity poster = openPoster();
            // Two toasts are expected, one for each failed catalogue request, overlays and
            // stickers.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
            // Empty stored replies show that neither error body was cached.
            assertEquals("", Utils.getPref(poster, Constants.selectedBgResponse, ""));
            assertEquals("", Utils.getPref(poster, Constants.selectedStickerResponse, ""));
        } finally {
            catalogue.stop(0);
        }
    }

    @Test
    public void overlayLiesOverThePosterAtHalfOpacityAndBackRemovesIt() throws Exception {
        HttpServer catalogue = TestSupport.startCatalogue();
        try {
            posterActivity poster = openPoster();
            // The stub catalogue has three overlay entries.
            waitFor(() -> poster.categoryList.size() == 3);
            poster.findViewById(R.id.addEffectIv).performClick();
            View popup = latestPopup();
            item(popup, R.id.filterRv, 1).performClick();
            ImageView overlay = poster.findViewById(R.id.trans_img);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // A new overlay starts at half opacity, matching seekbar progress 50 below.
            assertEquals(0.5f, overlay.getAlpha(), 0);
            waitFor(() -> overlay.getDrawable() != null);

            SeekBar seekBar = popup.findViewById(R.id.seekbar);
            assertEquals(50, seekBar.getProgress());
            seekBar.setProgress(75);
            // setProgress does not call onStopTrackingTouch, so the test calls the listener by
            // hand to apply the value.
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            // The checked values fit alpha = (100 - progress) / 100: 50 gives 0.5 and 75 gives
            // 0.25.
            assertEquals(0.25f, overlay.getAlpha(), 0.001);
            popup.findViewById(R.id.donwBtn).performClick();
            // Done keeps the overlay; reopening shows the progress was remembered, and back
            // removes the overlay.
            assertEquals(View.VISIBLE, overlay.getVisibility());

            poster.findViewById(R.id.addEffectIv).performClick();
            View again = latestPopup();
            assertEquals(75, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
            again.findViewById(R.id.backBtn).performClick();
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            catalogue.stop(0);
        }
    }

    @Test
    public void galleryAndCameraPhotosBecomeStickers() throws Exception {
        // Granting these permissions up front lets the permission checks succeed in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<posterActivity> controller = posterController();
        posterActivity poster = controller.get();
        RelativeLayout canvas = poster.findViewById(R.id.main_relative);

        poster.findViewById(R.id.addGalIv).performClick();
        // The source chooser is a dialog with gallery and camera buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_img).performClick();
        TestSupport.answerPermissionCheck(poster);
        Intent chooser = shadowOf(poster).getNextStartedActivity();
        File photo = TestSupport.writePhoto(new File(poster.getCacheDir(), "gallery.png"), 100, 50);
        // Returning the photo's URI must add a ResizableStickerView at canvas index 2, whose image
        // fills in once loaded.
        shadowOf(poster).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView galleryImage = (ImageView) ((ResizableStickerView) canvas.getChildAt(2)).getChildAt(0);
        waitFor(() -> galleryImage.getDrawable() != null);

        // A fake camera app is registered so that an ACTION_IMAGE_CAPTURE intent resolves in the
        // test.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        shadowOf(poster.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // as on a device, the public folders lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        poster.findViewById(R.id.addGalIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_img).performClick();
        TestSupport.answerPermissionCheck(poster);
        Intent capture = shadowOf(poster).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output URI uses the app's file provider authority. The test expects exactly one
        // JPEG_ file created in Pictures and fills it with an 80 x 60 photo, as a camera would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elrero.postermaker.provider", output.getAuthority());
        File[] shots = pictures.listFiles((dir, name) -> name.startsWith("JPEG_"));
        assertEquals(1, shots.length);
        TestSupport.writePhoto(shots[0], 80, 60);
        // the system may recreate the poster while the camera is in front
        posterActivity recreated = controller.recreate().get();
        // The result carries no data, so the recreated activity has to locate the photo file
        // itself before the sticker can appear.
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        RelativeLayout recreatedCanvas = recreated.findViewById(R.id.main_relative);
        ImageView cameraImage = (ImageView) ((ResizableStickerView) recreatedCanvas.getChildAt(2)).getChildAt(0);
        waitFor(() -> cameraImage.getDrawable() != null);
    }

    @Test
    public void finishedPosterIsPreviewedWithoutControlsAndSavedAsPng() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        posterActivity poster = openPoster();
        poster.findViewById(R.id.addtextIv).performClick();
        View popup = latestPopup();
        ((EditText) popup.findViewById(R.id.addtextET)).setText("Sale");
        popup.findViewById(R.id.doneTv).performClick();
        Bitmap star = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // addSticker is called directly with a blank 40 x 40 bitmap, which places a sticker after
        // the text at index 3.
        poster.addSticker(0, star, null, true);
        RelativeLayout canvas = poster.findViewById(R.id.main_relative);

        // Done hides every element's border and the picker so the image has no controls. The
        // preview starts later, hence the wait.
        poster.findViewById(R.id.done_img).performClick();
        assertFalse(((AutofitTextRel) canvas.getChildAt(2)).getBorderVisibility());
        assertFalse(((ResizableStickerView) canvas.getChildAt(3)).getBorderVisbilty());
        assertEquals(View.GONE, poster.findViewById(R.id.picker).getVisibility());
        waitFor(() -> shadowOf(poster).peekNextStartedActivity() != null);

        previewActivity preview = TestSupport.startNext(poster, previewActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.previewImg)).getDrawable()).getBitmap();
        // The preview bitmap has the canvas's exact pixel size.
        assertEquals(canvas.getWidth(), shown.getWidth());
        assertEquals(canvas.getHeight(), shown.getHeight());

        preview.findViewById(R.id.saveBtn).performClick();
        // Saving goes through a Dexter permission check; answering it lets the save run.
        TestSupport.answerPermissionCheck(preview);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the PNG's size without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(canvas.getWidth(), bounds.outWidth);
        assertEquals(canvas.getHeight(), bounds.outHeight);
        // The toast names the saved file's absolute path.
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }
}
