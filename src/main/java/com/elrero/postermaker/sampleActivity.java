/*
 * Shows poster templates in tabs, one per poster category, with data read from a cached JSON
 * response in preferences or fetched from the server. setPosterData decides which: when the cache
 * is older than POSTER_TIME_DIFF_MIN minutes, or empty, getAllPosters requests the list, saves the
 * JSON and fetch time, and calls setPosterData again, which then reads the fresh cache and builds
 * the pager. Each tab's fragment is made from its index, and getAllList returns a category's
 * posters from the pager adapter. A picked poster opens posterSampleActivity after an interstitial
 * ad closes.
 */
package com.elrero.postermaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrero.postermaker.ads.InterstrialUtils;
import com.elrero.postermaker.base.BaseActivity;
import com.elrero.postermaker.fragments.SampleFragment;
import com.elrero.postermaker.request.posterresponse;
import com.elrero.postermaker.util.Constants;
import com.elrero.postermaker.util.OnGetImageOnTouch;
import com.elrero.postermaker.util.Utils;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class sampleActivity extends BaseActivity implements OnGetImageOnTouch {

    /**
     * Static, so the category names are shared across instances; it is cleared before each refill,
     * so names do not pile up on repeated loads.
     */
    public static ArrayList<String> titleArr = new ArrayList<>();
    SmartTabLayout viewPagerTab;
    ViewPager viewPager;
    MyPagerAdapter adapterViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_main);
        showToolBar(true, "Poster Templates");

        viewPager = findViewById(R.id.viewpager);
        viewPagerTab = findViewById(R.id.viewpagertab);

        setPosterData();

    }

    public void setPosterData() {
        // The stored fetch time is in minutes, and 0 means none was saved. Example: with no saved
        // time, timeinmin becomes now, diffTime is 0, and the cache branch runs, which fetches
        // because the cached response is empty.
        long timeinmin = Utils.getPref(sampleActivity.this, Constants.POSTER_TIME_DIFF_KEY, 0L);
        if (timeinmin <= 0)
            timeinmin = Utils.convertMillToMinutes(System.currentTimeMillis());

        long diffTime = Utils.convertMillToMinutes(System.currentTimeMillis()) - timeinmin;

        // Refetches only when more than POSTER_TIME_DIFF_MIN minutes have passed since the last
        // saved fetch; otherwise the cached response is used.
        if (diffTime != 0 && diffTime > Constants.POSTER_TIME_DIFF_MIN) {
            getAllPosters();
        } else {
            String responseStr = Utils.getPref(sampleActivity.this, Constants.selectedPosterResponse, "");
            // Guards the Gson parse below: an empty string or the literal "null" counts as no
            // cache and leads to a fetch instead.
            if (responseStr.equalsIgnoreCase("null") || Utils.nullSafe(responseStr).isEmpty())
                getAllPosters();
            else {
                posterresponse selectedPosterResponse = new Gson().fromJson(responseStr, posterresponse.class);
                titleArr.clear();
                for (int i = 0; i < selectedPosterResponse.getPosterList().size(); i++) {
                    titleArr.add(selectedPosterResponse.getPosterList().get(i).getPosterCategoryName());
                }

                // A new pager adapter is built from the cached list each time, and the tab strip
                // is bound only after the ViewPager has its adapter.
                adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), selectedPosterResponse.getPosterList());
                viewPager.setAdapter(adapterViewPager);
                viewPagerTab.setViewPager(viewPager);
            }
        }
    }

    private void getAllPosters() {
        if (checkConnection()) {
            showDialog();
            requestAPI.getAllPosters().enqueue(new Callback<posterresponse>() {
                @Override
                public void onResponse(Call<posterresponse> call, Response<posterresponse> response) {
                    posterresponse mData = response.body();
                    // An empty body would be cached as "null" and trigger the same request again
                    if (mData == null) {
                        dismissDialog();
                        return;
                    }
                    // Saving the time along with the response restarts the staleness window, so
                    // the setPosterData call below takes the cache branch and builds the tabs from
                    // this response.
                    Utils.setPref(sampleActivity.this, Constants.selectedPosterResponse, new Gson().toJson(mData));
                    Utils.setPref(sampleActivity.this, Constants.POSTER_TIME_DIFF_KEY, Utils.convertMillToMinutes(System.currentTimeMillis()));
                    setPosterData();
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<posterresponse> call, Throwable t) {
                    // On failure nothing is cached, and the pager is left as it was.
                    dismissDialog();
                }
            });
        } else {
            // Without a connection no request is made and the pager is not built.
            showNoInternetDialog();
        }
    }

    /**
     * The ad is shown first, and the template screen opens only once it closes. The url is sent
     * under the "imgstr" key.
     */
    @Override
    public void ongetPosition(String type, String url, int position) {
        InterstrialUtils.getSharedInstance().showInterstrialAd(sampleActivity.this, false, new InterstrialUtils.AdCloseListener() {
            @Override
            public void onAdClosed() {
                // The tapped index travels as the position extra.
                Intent i = new Intent(sampleActivity.this, posterSampleActivity.class);
                i.putExtra("imgstr", url);
                i.putExtra("position", position);
                startActivity(i);
            }
        });
    }

    public List<posterresponse.PosterList_> getAllList(int pos) {
        // Valid only once setPosterData has built adapterViewPager; pos indexes categories, not
        // posters.
        return adapterViewPager.getCatImages(pos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Pager adapter with one fragment per poster category
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Categories, each holding its own poster list; getCount, the page titles and getCatImages
         * all index into it by tab position.
         */
        List<posterresponse.PosterList> allList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fragmentManager, List<posterresponse.PosterList> list) {
            super(fragmentManager);
            allList = list;
        }

        @Override
        public int getCount() {
            return allList.size();
        }

        public List<posterresponse.PosterList_> getCatImages(int pos) {
            return allList.get(pos).getPosterList();
        }

        @Override
        public Fragment getItem(int position) {
            // Only the tab index is given to the fragment, not the poster list.
            return SampleFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return allList.get(position).getPosterCategoryName();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
