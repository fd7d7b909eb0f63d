/*
 * Shows sticker category names as a list of rows and highlights one selected row with a visible
 * divider and a highlight background. Tapping a row moves the selection, redraws every row and
 * then reports the tapped index to the listener given at construction. The whole list is swapped
 * in through addAll. The selection starts at 0, so the first row is highlighted before any tap.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.R;
import com.elrero.postermaker.request.stcikerresponse;

import java.util.ArrayList;
import java.util.List;

public class stickerscat_adaptor extends RecyclerView.Adapter<stickerscat_adaptor.ViewHolder>
{
    Context context;
    private List<stcikerresponse.StickerList> categoryList = new ArrayList<>();
    public OnClickListerner onclick;
    /**
     * Index of the highlighted row. addAll does not reset it, so after a shorter list is loaded it
     * can point past the end, and then no row is highlighted.
     */
    int selectedpos = 0;

    public stickerscat_adaptor(Context context, OnClickListerner onclick)
    {
        this.context = context;
        this.onclick = onclick;
    }

    public void addAll(List<stcikerresponse.StickerList> imgArrList) {
        // The caller's list reference is kept as it is, and the full-list notify rebinds every row
        // against it.
        categoryList = imgArrList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.stickercat_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Both branches set the visibility and the background because a recycled holder still
        // carries the look of the row it showed before.
        if(position==selectedpos)
        {
            holder.devider_view.setVisibility(View.VISIBLE);
            holder.main_layout.setBackgroundColor(context.getResources().getColor(R.color.white_selected));
        }
        else
        {
            holder.devider_view.setVisibility(View.GONE);
            holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        holder.cat_name.setText(categoryList.get(position).getStickerCategoryName());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position captured at bind time becomes the selection. notifyDataSetChanged
                // rebinds both the old and the new highlighted rows before the listener hears of
                // the tap.
                selectedpos=position;
                notifyDataSetChanged();
                onclick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public interface OnClickListerner
    {
        void onItemClick(Integer position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView cat_name;
        public View devider_view;
        public LinearLayout main_layout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            devider_view=itemView.findViewById(R.id.devider_view);
            cat_name = itemView.findViewById(R.id.cat_name);
            main_layout = itemView.findViewById(R.id.main_layout);
            // The font is read from assets each time a holder is created, so every row's name uses
            // the same bold face.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/sansation_bold.ttf");
            cat_name.setTypeface(tf);
        }
    }
}
