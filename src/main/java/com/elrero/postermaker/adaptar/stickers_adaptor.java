/*
 * Lists stickers from stcikerresponse.StickerList_ entries, each loaded into the row image with
 * Picasso from its profile URL. addAll swaps in a new list and redraws every row, and a tap
 * reports only that sticker's URL, with no position, to the OnClickListerner given at
 * construction.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.R;
import com.elrero.postermaker.request.stcikerresponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class stickers_adaptor extends RecyclerView.Adapter<stickers_adaptor.ViewHolder> {
    /**
     * Starts empty, so no rows show until addAll is called; this list and the listener are both
     * public fields.
     */
    public  List<stcikerresponse.StickerList_> stickerList = new ArrayList<>();

    public  OnClickListerner onclick  ;
    Context context;

    public stickers_adaptor(Context context, OnClickListerner listener) {
        this.context = context;
        this.onclick = listener;
    }


    public void addAll(List<stcikerresponse.StickerList_> lst) {
        // Keeps the caller's list object; notifyDataSetChanged rebinds all rows since the whole
        // list may differ.
        this.stickerList=lst;
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false)));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // into() on a recycled ImageView cancels that view's earlier Picasso request before
        // starting the new one.
        Picasso.with(context).load(stickerList.get(position).getStickerProfile()).into(holder.imageView);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same profile URL that was displayed is passed on, so the listener receives
                // the image the row shows.
                onclick.onItemClick(stickerList.get(position).getStickerProfile());

            }
        });

    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.item_sticker);



        }

    }

    public interface OnClickListerner {
        void onItemClick(String stickerUrl);
    }
}
