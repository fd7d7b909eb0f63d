/*
 * Renders one sample row per Typeface in a list supplied up front, drawing each row's title in
 * that typeface. A selection is reported only as the row's position, so the caller maps it back
 * into the font list it passed in.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.R;

import java.util.ArrayList;

public class font_adaptor extends RecyclerView.Adapter<font_adaptor.MyViewHolder> {

    /**
     * Held by reference from the constructor; with no setter, showing other fonts needs a new
     * adapter or edits to this same list plus a notify call.
     */
    private ArrayList<Typeface> fontList;
    private Context mContext;

    public final OnItemClickListener listener;

    public font_adaptor(Context mContext,ArrayList<Typeface> fontList, OnItemClickListener listener) {
         this.mContext = mContext;
        this.fontList = fontList;
        this.listener=listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates from the parent's context rather than the stored one.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item,parent,false)) ;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Only the typeface is set per row; the text is not set here, so each row shows whatever
        // text its inflated title view already holds.
        holder.title.setTypeface(fontList.get(position));
        // The click is attached to the title view, not the whole row, so taps elsewhere in the row
        // are not reported.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, count;
        public ImageView imgView;
        public LinearLayout relativeMain;

        public MyViewHolder(View view)
        {
            super(view);

            title = view.findViewById(R.id.title);

            // Centering is done once when the holder is created, so recycled rows keep it without
            // redoing it on bind.
            title.setGravity(Gravity.CENTER);

        }

    }


}
