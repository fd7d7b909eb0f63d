/*
 * Builds its own children in the constructor: the image filling the box, the delete label at the
 * top left and the handle at the bottom right, added in that order so the controls draw above the
 * image. setComponentInfo creates the layout params that the handle later edits, so it must run
 * before a resize. Moving and resizing both work from raw screen positions in lastX and lastY,
 * which the sticker's own touch handler and the handle's listener share. The listener hears of
 * touches and of deletion.
 */
package com.elrero.postermaker.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.elrero.postermaker.R;
import com.elrero.postermaker.util.Utils;

/**
 * A sticker on the poster. A touch selects it and shows its border with the delete control and
 * the resize handle; a drag moves it, a drag of the handle at the bottom right resizes it.
 */
public class ResizableStickerView extends RelativeLayout {
    private final ImageView mainImage;
    private final TextView deleteView;
    private final View resizeView;
    /**
     * Only a stroke is set, 2 dp wide in the accent colour; it becomes the background while
     * selected.
     */
    private final GradientDrawable border = new GradientDrawable();
    private TouchEventListener listener;
    private boolean borderVisible;
    /**
     * Raw screen position of the previous event, updated after every event by both touch handlers.
     */
    private float lastX, lastY;

    public ResizableStickerView(Context context) {
        super(context);
        border.setStroke(Utils.dpToPx(context, 2), ContextCompat.getColor(context, R.color.colorAccent));
        mainImage = new ImageView(context);
        addView(mainImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteView = new TextView(context);
        deleteView.setText("Delete");
        deleteView.setTextSize(10);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.RED);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) getParent()).removeView(ResizableStickerView.this);
                if (listener != null)
                    listener.onDelete();
            }
        });
        addView(deleteView);

        resizeView = new View(context);
        resizeView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        LayoutParams handleParams = new LayoutParams(Utils.dpToPx(context, 20), Utils.dpToPx(context, 20));
        handleParams.addRule(ALIGN_PARENT_RIGHT);
        handleParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(resizeView, handleParams);
        resizeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The box never gets smaller than 40 dp either way. Example: a 200 by 200 px
                    // box whose handle moves 30 px right and 10 px up becomes 230 by 190; a drag
                    // that would go under the minimum stops at it.
                    int min = Utils.dpToPx(getContext(), 40);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.max(min, params.width + Math.round(event.getRawX() - lastX));
                    params.height = Math.max(min, params.height + Math.round(event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                // Stored on every action, the down included, so the first move measures from where
                // the finger landed.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        setBorderVisibility(false);
    }

    public void setComponentInfo(ComponentInfo info) {
        setLayoutParams(new LayoutParams(info.getWIDTH(), info.getHEIGHT()));
        setX(info.getPOS_X());
        setY(info.getPOS_Y());
        setRotation(info.getROTATION());
        if (info.isBitmap())
            mainImage.setImageBitmap(info.getBITMAP());
        else if (info.getRES_URI() != null)
            Glide.with(getContext()).load(info.getRES_URI()).into(mainImage);
        else
            mainImage.setImageResource(info.getRES_ID());
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // The handle and delete label hide along with the border, so an unselected sticker cannot
        // be resized or deleted.
        setBackground(visible ? border : null);
        deleteView.setVisibility(visible ? VISIBLE : GONE);
        resizeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /**
     * Tints the sticker's image with the colour.
     */
    public void setColor(int color) {
        // setColorFilter with one colour tints in SRC_ATOP mode, which keeps the image's
        // transparent parts clear.
        mainImage.setColorFilter(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Selects only this sticker; the borders of other stickers are left as they are.
                setBorderVisibility(true);
                if (listener != null)
                    listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, which would
                // skew coordinates taken relative to it.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onTouchUp(this);
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true keeps the rest of the gesture, the moves and the up, coming to this view.
        return true;
    }

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View v, Uri imageUri);

        void onTouchDown(View v);

        void onTouchUp(View v);
    }
}
