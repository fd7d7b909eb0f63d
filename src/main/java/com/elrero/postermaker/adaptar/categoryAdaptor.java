/*
 * Shows category images from a list of getbgresponse.CategoryImagesList entries, one image per
 * row, each loaded with Glide. The list starts empty and is replaced whole through addAll, which
 * triggers a full rebind. Tapping a row hands its position and image URL to the listener given at
 * construction, so the caller decides what a selection does.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrero.postermaker.R;
import com.elrero.postermaker.request.getbgresponse;

import java.util.ArrayList;
import java.util.List;

public class categoryAdaptor extends RecyclerView.Adapter<categoryAdaptor.TmpViewHolder> {
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives; being public,
     * other code can read the entries directly.
     */
    public List<getbgresponse.CategoryImagesList> categoryList = new ArrayList<>();

    OnRecyclerViewItemClickListener clickListener;

    public categoryAdaptor(Context cntxt, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.clickListener = onRecyclerViewItemClickListener;
        this.context = cntxt;
    }

    public void addAll(List<getbgresponse.CategoryImagesList> list) {
        // The caller's list is kept by reference, not copied, and notifyDataSetChanged redraws
        // every row since no finer change is known.
        this.categoryList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public categoryAdaptor.TmpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new categoryAdaptor.TmpViewHolder((LayoutInflater.from(context).inflate(R.layout.category_row, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull categoryAdaptor.TmpViewHolder holder, final int position) {


        // dontTransform, coming after centerCrop, clears the transformations set so far;
        // DiskCacheStrategy.ALL caches both the source data and the decoded image on disk.
        Glide.with(context)
                .load(categoryList.get(position).getCategoryImages())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same URL that was loaded for display is sent to the listener, together with
                // the position captured when this row was bound.
                clickListener.onItemClick(position, categoryList.get(position).getCategoryImages());
            }
        });

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, String imageUrl);
    }

    public static class TmpViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public TmpViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
        }

    }
}
