/*
 * Displays a palette of color swatches, one per Integer color value, each filled with a
 * ColorDrawable of that color. The color list is fixed at construction, and a tap reports the
 * swatch's position so the caller looks up the color in the list it passed in.
 */
package com.elrero.postermaker.adaptar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.R;

import java.util.ArrayList;
import java.util.List;

public class newcolorpickeradaptor extends RecyclerView.Adapter<newcolorpickeradaptor.ViewHolder> {

    /**
     * Holds the ArrayList given to the constructor itself; values are packed ARGB ints, the form
     * ColorDrawable takes.
     */
    private List<Integer> colorPickerColors;
    ItemListener listener;
    Context mcontext;

    public newcolorpickeradaptor(Context context, ArrayList<Integer> allcolors,ItemListener listener)
    {
        this.colorPickerColors=allcolors;
        this.mcontext=context;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mcontext)
                .inflate(R.layout.color_picker_item_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // A new ColorDrawable is made on every bind, replacing whatever swatch the recycled view
        // showed before.
        holder.imageView.setImageDrawable(new ColorDrawable(colorPickerColors.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position boxed to Integer, not the color.
                listener.onItemClick(position);
            }
        });



    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;

        public ViewHolder(View view)
        {
            super(view);

            imageView=view.findViewById(R.id.color_picker_view);

        }
    }

  public interface  ItemListener{

        void onItemClick(Integer position);
  }
}
