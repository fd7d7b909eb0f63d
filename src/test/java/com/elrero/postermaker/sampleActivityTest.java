/*
 * Drives the poster template browser under Robolectric against a local catalogue and follows one
 * template into the editor. A fresh catalogue is started before each test and stopped after it.
 * The test checks the category pages, where an ad row sits in a category's grid, the extra passed
 * on when a template is tapped, and that the editor then gets a background image.
 */
package com.elrero.postermaker;

import static com.elrero.postermaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrero.postermaker.util.AspectRatioImageView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class sampleActivityTest {
    private HttpServer catalogue;

    @Before
    public void startCatalogue() throws Exception {
        catalogue = TestSupport.startCatalogue();
    }

    @After
    public void stopCatalogue() {
        // stop(0) shuts the server without waiting for open exchanges.
        catalogue.stop(0);
    }

    @Test
    public void templatesShowPerCategoryWithAdRowsAndOpenInTheEditor() throws Exception {
        sampleActivity activity = Robolectric.buildActivity(sampleActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter may be set only after setup returns, so the page checks wait for it.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Party", pager.getAdapter().getPageTitle(0));
        assertEquals("Sale", pager.getAdapter().getPageTitle(1));

        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this reaches the Party page's grid.
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
                .getView().findViewById(R.id.recyclerVw);
        // seven templates and an ad row at the fifth place
        assertEquals(8, grid.getAdapter().getItemCount());
        // View type 1 marks the ad row and 0 a template: positions 0-4 give 0, 5 gives 1, and 6-7
        // give 0.
        for (int i = 0; i < 8; i++)
            assertEquals(i == 5 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        grid.scrollToPosition(6);
        waitFor(() -> grid.findViewHolderForAdapterPosition(6) != null);
        assertTrue(grid.findViewHolderForAdapterPosition(5).itemView instanceof UnifiedNativeAdView);

        // Row 6 is a template lying just past the ad row, and tapping it must start the editor
        // with that template's half-size image URL under imgstr.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent template = TestSupport.nextStarted(activity, posterSampleActivity.class);
        String halfImage = template.getStringExtra("imgstr");
        assertTrue(halfImage, halfImage.endsWith("/images/posters/Party/half/6.png"));

        posterSampleActivity editor = Robolectric.buildActivity(posterSampleActivity.class, template).setup().get();
        AspectRatioImageView background = editor.findViewById(R.id.centerImg);
        // Waiting for the centre image is the only check on the editor; there is no assertion
        // after it.
        waitFor(() -> background.getDrawable() != null);
    }
}
