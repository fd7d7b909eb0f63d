/*
 * Shows background categories as swipeable tabs and a preview panel that draws a chosen background
 * in several poster sizes. setData picks between a category list cached in preferences and a fresh
 * server fetch. getAllBg stores the fetched JSON and a minute timestamp, then calls setData again
 * to build the tabs. ongetPosition, the OnGetImageOnTouch callback, fills every preview view and
 * wires each one to gotoPoster, which opens posterActivity once an interstitial ad closes. The
 * tabs depend on the static titleArr, which holds the category names followed by two fixed titles,
 * and MyPagerAdapter counts its pages from it.
 */
package com.elrero.postermaker;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elrero.postermaker.ads.InterstrialUtils;
import com.elrero.postermaker.base.BaseActivity;
import com.elrero.postermaker.fragments.CameraFragment;
import com.elrero.postermaker.fragments.ColourFragment;
import com.elrero.postermaker.fragments.PlainFragment;
import com.elrero.postermaker.request.getbgresponse;
import com.elrero.postermaker.util.AspectRatioImageView;
import com.elrero.postermaker.util.Constants;
import com.elrero.postermaker.util.OnGetImageOnTouch;
import com.elrero.postermaker.util.Utils;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class categoryActivity extends BaseActivity implements OnGetImageOnTouch {

    /**
     * Static so that the static nested MyPagerAdapter can read it. setData clears and refills it
     * before creating each new adapter, so its size is always the category count plus two.
     */
    public static ArrayList<String> titleArr = new ArrayList<>();
    /**
     * Null until setData builds the tabs from a cached or fetched response, and getAllList reads
     * through it.
     */
    MyPagerAdapter adapterViewPager;
    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    /**
     * Preview views, one per poster format; a tap passes that view's own aspect ratio to
     * gotoPoster.
     */
    AspectRatioImageView image1, image2, image3, image4, image5, image_Fbk, image_Ins,
            img_FbkPost;

    /**
     * Slide-up shows image_container and slide-down hides it, each played just before the
     * visibility change.
     */
    private Animation animSlideUp;
    public Animation animSlideDown;
    RelativeLayout image_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_main);
        image_container = findViewById(R.id.image_container);
        img_FbkPost = findViewById(R.id.img_FbkPost);
        image_Fbk = findViewById(R.id.image_Fbk);
        image_Ins = findViewById(R.id.image_Ins);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);

        TextView img_FbkPostTv, txtFabkTv, image_InsTv, image1Tv, image2Tv, image3Tv, image4Tv, image5Tv;

        img_FbkPostTv = findViewById(R.id.img_FbkPostTv);
        txtFabkTv = findViewById(R.id.txtFabkTv);
        image_InsTv = findViewById(R.id.image_InsTv);
        image1Tv = findViewById(R.id.image1Tv);
        image2Tv = findViewById(R.id.image2Tv);
        image3Tv = findViewById(R.id.image3Tv);
        image4Tv = findViewById(R.id.image4Tv);
        image5Tv = findViewById(R.id.image5Tv);

        viewPager = findViewById(R.id.viewpager);
        viewPagerTab = findViewById(R.id.viewpagertab);

        img_FbkPostTv.setTypeface(getSensationLight());
        txtFabkTv.setTypeface(getSensationLight());
        image_InsTv.setTypeface(getSensationLight());
        image1Tv.setTypeface(getSensationLight());
        image2Tv.setTypeface(getSensationLight());
        image3Tv.setTypeface(getSensationLight());
        image4Tv.setTypeface(getSensationLight());
        image5Tv.setTypeface(getSensationLight());

        animSlideDown = Utils.getAnimDown(this);
        animSlideUp = Utils.getAnimUp(this);

        showToolBar(true, getResources().getString(R.string.app_name));

        // Selecting another tab slides a visible preview panel away, so a background picked on one
        // tab is not left showing on the next.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (image_container.getVisibility() == View.VISIBLE) {
                    image_container.startAnimation(animSlideDown);
                    image_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called last, so the views and the page listener exist before the adapter is attached.
        setData();
    }

    // Uses the cached category response unless it is older than CAT_TIME_DIFF_MIN minutes.
    public void setData() {
        // A missing timestamp (0) is replaced by the current minute, which gives diff 0, so the
        // cache branch runs and the network is used only if no response is stored.
        long catTime = Utils.getPref(categoryActivity.this, Constants.CAT_TIME_DIFF_KEY, 0L);
        if (catTime <= 0) {
            catTime = Utils.convertMillToMinutes(System.currentTimeMillis());
        }
        // Example: saved at minute 1000, now minute 1003, gives diff 3, and the cache is used when
        // 3 ≤ CAT_TIME_DIFF_MIN. A negative diff, from a clock moved back, also takes the cache
        // branch.
        long diff = Utils.convertMillToMinutes(System.currentTimeMillis()) - catTime;

        if (diff == 0 || diff <= Constants.CAT_TIME_DIFF_MIN) {
            String strAllList = Utils.getPref(categoryActivity.this, Constants.selectedCatResponse, "");
            // The literal "null" is what Gson writes for a null object, so it is handled the same
            // as an empty preference.
            if (strAllList.equalsIgnoreCase("null") || Utils.nullSafe(strAllList).isEmpty()) {
                getAllBg();
            } else {
                getbgresponse response = new Gson().fromJson(strAllList, getbgresponse.class);
                // Cleared first so repeated setData calls do not append duplicate titles.
                titleArr.clear();
                for (int i = 0; i < response.getAllList().size(); i++) {
                    titleArr.add(response.getAllList().get(i).getCategoryName());
                }
                // The two fixed titles come after every category name, matching the CameraFragment
                // and ColourFragment positions in getItem.
                titleArr.add(getResources().getString(R.string.demo_tab_4));
                titleArr.add(getResources().getString(R.string.demo_tab_5));
                adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), response.getAllList());
                viewPager.setAdapter(adapterViewPager);
                viewPagerTab.setViewPager(viewPager);
            }
        } else {
            getAllBg();
        }
    }

    private void getAllBg() {
        // Without a connection no request is made, and only the no-internet dialog is shown.
        if (checkConnection()) {
            showDialog();
            requestAPI.getAllBgResponse().enqueue(new Callback<getbgresponse>() {
                @Override
                public void onResponse(Call<getbgresponse> call, Response<getbgresponse> response) {
                    // An error reply has no body; it is not cached, so setData does not fetch again.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The JSON and the current minute are saved before setData runs, so setData
                    // sees diff 0 and a non-empty cache, and it parses the stored response instead
                    // of fetching again.
                    Utils.setPref(categoryActivity.this, Constants.selectedCatResponse, new Gson().toJson(response.body()));
                    Utils.setPref(categoryActivity.this, Constants.CAT_TIME_DIFF_KEY, Utils.convertMillToMinutes(System.currentTimeMillis()));
                    setData();
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<getbgresponse> call, Throwable t) {
                    // A failed fetch leaves the tabs as they were, and the loading dialog is
                    // closed here as well.
                    showToast("Try Again!", true);
                    dismissDialog();
                }
            });
        } else
            showNoInternetDialog();
    }

    @Override
    public void ongetPosition(final String type, final String url, final int position) {
        // The first pick reveals the preview panel, and later picks only refresh its images.
        if (image_container.getVisibility() == View.GONE) {
            image_container.startAnimation(animSlideUp);
            image_container.setVisibility(View.VISIBLE);
        }
        // For "colour", url carries a colour int as a decimal string. Integer.parseInt throws
        // NumberFormatException if it is anything else.
        if (type.equalsIgnoreCase("colour")) {
            ColorDrawable colorDrawable = new ColorDrawable(Integer.parseInt(url));
            Glide.with(this).load(colorDrawable).centerCrop().into(img_FbkPost);
            Glide.with(this).load(colorDrawable).centerCrop().into(image_Fbk);
            Glide.with(this).load(colorDrawable).centerCrop().into(image_Ins);
            Glide.with(this).load(colorDrawable).centerCrop().into(image1);
            Glide.with(this).load(colorDrawable).centerCrop().into(image2);
            Glide.with(this).load(colorDrawable).centerCrop().into(image3);
            Glide.with(this).load(colorDrawable).centerCrop().into(image4);
            Glide.with(this).load(colorDrawable).centerCrop().into(image5);
        } else {
            // Any other type treats url as an image source and gives it straight to Glide.
            Glide.with(this).load(url).centerCrop().into(img_FbkPost);
            Glide.with(this).load(url).centerCrop().into(image_Fbk);
            Glide.with(this).load(url).centerCrop().into(image_Ins);
            Glide.with(this).load(url).centerCrop().into(image1);
            Glide.with(this).load(url).centerCrop().into(image2);
            Glide.with(this).load(url).centerCrop().into(image3);
            Glide.with(this).load(url).centerCrop().into(image4);
            Glide.with(this).load(url).centerCrop().into(image5);
        }

        // Each call replaces all eight listeners, so a tap always uses the url, type and position
        // of the most recent pick.
        img_FbkPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(img_FbkPost.getAspectRatio(), url, type, position);
            }
        });

        image_Fbk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image_Fbk.getAspectRatio(), url, type, position);
            }
        });

        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image5.getAspectRatio(), url, type, position);
            }
        });

        image_Ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image_Ins.getAspectRatio(), url, type, position);
            }
        });
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image1.getAspectRatio(), url, type, position);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image2.getAspectRatio(), url, type, position);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image3.getAspectRatio(), url, type, position);
            }
        });
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPoster(image4.getAspectRatio(), url, type, position);
            }
        });
    }

    /**
     * The intent is built inside the ad-close callback, so the poster screen opens only when
     * InterstrialUtils reports that the ad has closed. The extras keys are typeStr, ratio, imgURL
     * and position.
     */
    public void gotoPoster(final float ratio, final String imgURL, final String type, final int position) {
        InterstrialUtils.getSharedInstance().showInterstrialAd(this, false, new InterstrialUtils.AdCloseListener() {
            @Override
            public void onAdClosed() {
                Intent in = new Intent(categoryActivity.this, posterActivity.class);
                in.putExtra("typeStr", type);
                in.putExtra("ratio", ratio);
                in.putExtra("imgURL", imgURL);
                in.putExtra("position", position);
                startActivity(in);
            }
        });
    }

    /**
     * Works only after setData has built adapterViewPager. loc must be a category index, not one
     * of the two fixed tab positions.
     */
    public List<getbgresponse.CategoryImagesList> getAllList(int loc) {
        return adapterViewPager.getCatImages(loc);
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The categories behind the tabs. Their order gives the page indices used by getItem and
         * getCatImages.
         */
        List<getbgresponse.AllList> allList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, List<getbgresponse.AllList> allList) {
            super(fm);
            this.allList = allList;
        }

        @Override
        public int getCount() {
            // Counts from titleArr, which is two longer than allList. Example: 3 categories give 5
            // pages, where page 3 is CameraFragment and page 4 is ColourFragment.
            return titleArr.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each category's position passes its index to PlainFragment. The two positions after
            // them match the two fixed tabs appended after the category names.
            if (position < allList.size())
                return PlainFragment.newInstance(position);
            // The offset past the categories picks the fixed tab. Any offset above 1 returns null,
            // which cannot happen while titleArr holds exactly two extra titles.
            switch (position - allList.size()) {
                case 0:
                    return CameraFragment.newInstance();
                case 1:
                    return ColourFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles share their indices with the pages, so categories come first and the two
            // fixed tabs come last.
            return titleArr.get(position);
        }

        public List<getbgresponse.CategoryImagesList> getCatImages(int pos) {
            // Throws IndexOutOfBoundsException for the two fixed-tab positions, since allList
            // holds only the categories.
            return allList.get(pos).getCategoryImagesList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
