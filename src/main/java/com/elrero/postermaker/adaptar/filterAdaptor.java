/*
 * Lists overlay thumbnails taken from overlayresponse.OnlyImgList entries, loading each URL into
 * the row's thumbnail view with Glide. Data arrives through addAll, which swaps in the whole list
 * and rebinds all rows, and a tap reports the row's position and image URL to the listener
 * supplied in the constructor.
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
import com.elrero.postermaker.request.overlayresponse;

import java.util.ArrayList;
import java.util.List;

public class filterAdaptor extends RecyclerView.Adapter<filterAdaptor.ViewHolder> {

    Context context;
    /**
     * Empty until addAll runs, so the list shows no rows rather than failing on a null list.
     */
    public List<overlayresponse.OnlyImgList> categoryList = new ArrayList<>();

    OnRecyclerViewItemClickListener clickListener;

    public filterAdaptor(Context context, OnRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
    }

    public void addAll(List<overlayresponse.OnlyImgList> lst) {
        // Keeps the given list object itself, so the RecyclerView learns of later edits the caller
        // makes to it only after another notify call.
        this.categoryList = lst;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((LayoutInflater.from(context).inflate(R.layout.filter_row, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // Each bind starts a Glide request into the same ImageView; Glide ties the request to the
        // view, so a recycled row drops its earlier load.
        Glide.with(context)
                .load(categoryList.get(position).getOnlyImg())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets exactly the URL the thumbnail displays, not a separate field.
                clickListener.onItemClick(position, categoryList.get(position).getOnlyImg());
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.thumbnail);
        }

    }
}
