/*
 * Robolectric tests of the background picker against the local catalogue. The ViewPager gets one
 * tab per server category plus a gallery tab and a colour tab. Image tabs open the editor with the
 * image URL and a 16:9 ratio, while the colour tab opens it with a colour and a 1:1 ratio. The
 * category list is cached in preferences under a stamp in minutes. Failing servers and a missing
 * connection are checked for their toast, dialog and the absence of a cached reply.
 */
package com.elrero.postermaker;

import static com.elrero.postermaker.TestSupport.nextStarted;
import static com.elrero.postermaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrero.postermaker.util.AspectRatioImageView;
import com.elrero.postermaker.util.Constants;
import com.elrero.postermaker.util.Utils;
import com.flask.colorpicker.ColorPickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class categoryActivityTest {
    private HttpServer catalogue;

    @Before
    public void startCatalogue() throws Exception {
        catalogue = TestSupport.startCatalogue();
    }

    @After
    public void stopCatalogue() {
        if (catalogue != null)
            catalogue.stop(0);
    }

    private categoryActivity openWithTabs() throws Exception {
        categoryActivity activity = Robolectric.buildActivity(categoryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter appears once the category list has loaded, so waiting for it avoids racing
        // the fetch.
        waitFor(() -> pager.getAdapter() != null);
        // Five pages: three stub categories, the gallery tab and the colour tab.
        assertEquals(5, pager.getAdapter().getCount());
        return activity;
    }

    private View page(categoryActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // The page's fragment may not exist until the pager lays it out, so the lookup is polled.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    @Test
    public void catalogueImageOfEachCategoryFillsFramesAndOpensEditor() throws Exception {
        categoryActivity activity = openWithTabs();
        assertEquals("Abstract", categoryActivity.titleArr.get(0));
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView grid = page(activity, tab).findViewById(R.id.recyclerVw);
            // Each stub category holds three images.
            waitFor(() -> grid.getChildCount() == 3);
            // Position 1 is the second image, whose URL ends in /2.png as checked below.
            grid.getChildAt(1).performClick();
            AspectRatioImageView frame = activity.findViewById(R.id.image3);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.image_container).getVisibility());
            waitFor(() -> frame.getDrawable() != null);

            // Clicking the filled frame opens the editor with the chosen image.
            frame.performClick();
            Intent poster = nextStarted(activity, posterActivity.class);
            String expected = activity.getAllList(tab).get(1).getCategoryImages();
            assertTrue(expected.endsWith("/images/bg/" + categoryActivity.titleArr.get(tab) + "/2.png"));
            assertEquals(expected, poster.getStringExtra("imgURL"));
            assertEquals("", poster.getStringExtra("typeStr"));
            // Image backgrounds travel at 16:9, sent as 9 / 16 = 0.5625.
            assertEquals(0.5625f, poster.getFloatExtra("ratio", 0), 0.0001f);

            posterActivity editor = Robolectric.buildActivity(posterActivity.class, poster).setup().get();
            AspectRatioImageView background = editor.findViewById(R.id.centerImg);
            waitFor(() -> background.getDrawable() != null);
            // The editor's AspectRatioImageView must apply the ratio; for example, a 1000 px wide
            // view would be Math.round(562.5) = 563 px high.
            assertEquals(Math.round(background.getWidth() * 0.5625f), background.getHeight());
        }
    }

    @Test
    public void pickedColourOpensEditorWithColourBackground() throws Exception {
        categoryActivity activity = openWithTabs();
        View colourTab = page(activity, 4);
        ColorPickerView picker = colourTab.findViewById(R.id.color_picker_view);
        // Touching a third of the way across and a quarter of the way down must pick something
        // other than white, whose int value is -1.
        TestSupport.touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 4f, 0);
        int colour = picker.getSelectedColor();
        assertTrue(colour != -1);
        colourTab.findViewById(R.id.selectBtn).performClick();

        activity.findViewById(R.id.image_Ins).performClick();
        Intent poster = nextStarted(activity, posterActivity.class);
        assertEquals("colour", poster.getStringExtra("typeStr"));
        // A colour travels as its decimal int in the imgURL extra, with typeStr "colour" and a
        // square ratio.
        assertEquals(String.valueOf(colour), poster.getStringExtra("imgURL"));
        assertEquals(1.0f, poster.getFloatExtra("ratio", 0), 0.0001f);

        posterActivity editor = Robolectric.buildActivity(posterActivity.class, poster).setup().get();
        AspectRatioImageView background = editor.findViewById(R.id.centerImg);
        waitFor(() -> background.getDrawable() != null);
        // The editor's background button must lead back to this screen.
        editor.findViewById(R.id.addBgIv).performClick();
        nextStarted(editor, categoryActivity.class);
    }

    /**
     * The list is fetched and cached; within CAT_TIME_DIFF_MIN the cache serves with the server
     * gone, past it the list is asked for again.
     */
    @Test
    public void catalogueIsCachedWithinItsTimeAndFetchedAgainPastIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        openWithTabs();
        // Stamps are whole minutes since the epoch, and the delta of 1 allows for the minute
        // turning during the test.
        long now = Utils.convertMillToMinutes(System.currentTimeMillis());
        assertEquals(now, Utils.getPref(context, Constants.CAT_TIME_DIFF_KEY, 0L), 1);
        // Setting the field to null keeps @After from stopping the server a second time.
        catalogue.stop(0);
        catalogue = null;

        openWithTabs();
        // No toast means the second opening was served from the cached reply with the server gone.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Moving the stamp back 61 minutes puts it past the 60-minute limit, so the next start
        // must fetch again; with no server, it toasts "Try Again!".
        Utils.setPref(context, Constants.CAT_TIME_DIFF_KEY, now - Constants.CAT_TIME_DIFF_MIN - 1);
        Robolectric.buildActivity(categoryActivity.class).setup();
        waitFor(() -> "Try Again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsFollowTheServersCategoryCount() throws Exception {
        catalogue.stop(0);
        // A temp folder with four single-image categories replaces the stubs on the same port.
        File folder = Files.createTempDirectory("catalogue").toFile();
        for (String category : new String[]{"Autumn", "Beach", "City", "Desert"})
            TestSupport.writePhoto(new File(folder, "bg/" + category + "/1.png"), 10, 10);
        catalogue = CatalogueServer.start(folder, 8765);
        categoryActivity activity = Robolectric.buildActivity(categoryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Four categories plus the gallery and colour tabs give six pages.
        assertEquals(6, pager.getAdapter().getCount());
        // The test expects page 3 to be the Desert category, holding its one image.
        RecyclerView desert = page(activity, 3).findViewById(R.id.recyclerVw);
        waitFor(() -> desert.getChildCount() == 1);
        // The colour picker stays on the last page, now at position 5.
        assertNotNull(page(activity, 5).findViewById(R.id.color_picker_view));
    }

    @Test
    public void errorReplyIsNotCachedAndAsksToTryAgain() throws Exception {
        catalogue.stop(0);
        catalogue = TestSupport.startFailingCatalogue();
        categoryActivity activity = Robolectric.buildActivity(categoryActivity.class).setup().get();
        waitFor(() -> "Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        // An empty stored reply shows that the 500 answer was not cached.
        assertEquals("", Utils.getPref(activity, Constants.selectedCatResponse, ""));
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutConnectionNoInternetDialogShowsAndNothingIsFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        categoryActivity activity = Robolectric.buildActivity(categoryActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Gives any background fetch about 400 ms and twenty looper turns, to show that none was
        // started.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("", Utils.getPref(context, Constants.selectedCatResponse, ""));
        // No adapter means no tabs were built.
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
    }
}
