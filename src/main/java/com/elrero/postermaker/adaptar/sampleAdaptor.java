/*
 * Shows poster templates and native ads in one RecyclerView, deciding per entry from getShowAds
 * whether the row is a poster thumbnail or an ad slot. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either loads the poster
 * image with Glide and wires its click, or builds an AdLoader that fetches a unified native ad and
 * fills the ad holder through populateNativeAdView. Ads take up positions inside posterList rather
 * than being inserted between its entries, and the list is replaced whole by addAll.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrero.postermaker.R;
import com.elrero.postermaker.request.posterresponse;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class sampleAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types returned by getItemViewType; onCreateViewHolder treats any type other than
     * MENU_ITEM_VIEW_TYPE as an ad.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    Context context;
    OnRecyclerViewItemClickListener clickListener;


    /**
     * Holds both posters and ad slots; entries whose showAds is 1 become ad rows, so getItemCount
     * counts ads as well.
     */
    List<posterresponse.PosterList_> posterList = new ArrayList<>();

    public sampleAdaptor(Context context, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.clickListener = onRecyclerViewItemClickListener;
        this.context = context;

    }


    public void addAll(List<posterresponse.PosterList_> lst) {
        this.posterList = lst;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only type 0 gets the poster layout; every other value falls through to the ad layout.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            return new TmpViewHolder((LayoutInflater.from(context).inflate(R.layout.sample_catrow, parent, false)));
        } else {
            return new sampleAdaptor.UnifiedNativeAdViewHolder((LayoutInflater.from(context).inflate(R.layout.unifiedposter_layout, parent, false)));

        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, String imageUrl);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder's class rather than the view type, which matches because each
        // type creates exactly one holder class.
        if (holder instanceof TmpViewHolder) {
            Log.e("getItemViewType1", "TmpViewHolder");
            final TmpViewHolder mholder = (TmpViewHolder) holder;
            // placeholder shows while loading, and error shows the same drawable when the load
            // fails.
            Glide.with(context)
                    .load(posterList.get(position).getOriginalImage())
                    .placeholder(R.drawable.poster_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.poster_placeholder)
                    .dontTransform()
                    .into(mholder.imageView);

            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row displays the original image, but the listener receives the half
                    // image URL, a separate field of the same entry.
                    clickListener.onItemClick(position, posterList.get(position).getHalfImage());
                }
            });
        } else {
            Log.e("getItemViewType1", "UnifiedNativeAdViewHolder");

            final UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;

            // A fresh AdLoader is built and a new ad requested each time an ad row is bound,
            // including when an ad row is rebound after scrolling; the ad unit id comes from the
            // native_ad string resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.native_ad));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // OnUnifiedNativeAdLoadedListener implementation.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            // Loading finishes asynchronously, and the ad is then placed into the
                            // holder captured at bind time.
                            UnifiedNativeAdView adView = adHolder.getAdView();

                            populateNativeAdView(unifiedNativeAd, adView);


                        }


                    });

            // Asks for portrait media aspect ratio for the ad's images.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fills the views registered in UnifiedNativeAdViewHolder from the loaded ad; a missing icon
     * or advertiser hides its view with INVISIBLE, which keeps its space in the layout, rather
     * than GONE.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        // Set the headline view.
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());


        // Set the icon view if the ad provides image data for this asset.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }



        // The main image view is found and registered here, not in the holder constructor.
        ImageView imageView = adView.findViewById(R.id.contentad_image);
        adView.setImageView(imageView);

        List<NativeAd.Image> images = nativeAd.getImages();


        // Only the first image of the ad is drawn, through Glide with the poster placeholder while
        // it loads.
        Glide.with(context).load(images.get(0).getDrawable()).
                placeholder(R.drawable.poster_placeholder).
                into(imageView);


        // The advertiser's name text:
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This must be called to record an impression and start click
        // tracking.
        adView.setNativeAd(nativeAd);
    }


    @Override
    public int getItemViewType(final int position) {
        // A value of 1 marks an ad slot; 0 or any other value is shown as a poster.
        if (posterList.get(position).getShowAds() == 1) {
            Log.e("getItemViewType", "" + position);
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }


    @Override
    public int getItemCount() {
        return posterList.size();
    }

    public static class TmpViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public TmpViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.thumbnail);
        }

    }

    /**
     * Registers the headline, icon and advertiser views once per created holder, so
     * populateNativeAdView can fetch them through the UnifiedNativeAdView getters.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        public UnifiedNativeAdView getAdView() {
            return adView;
        }

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            adView.setIconView(adView.findViewById(R.id.ad_icon));

            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        }
    }
}
