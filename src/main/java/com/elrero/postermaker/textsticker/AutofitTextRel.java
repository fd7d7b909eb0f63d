/*
 * Builds a centred auto-sizing text view filling the box and a delete label above it at the top
 * left; setTextInfo then sets the box's size, place and style in one pass. Every touch goes first
 * through the gesture detector, which turns two quick taps into onDoubleTap, then through down,
 * move and up handling that works from raw screen positions kept in lastX and lastY. On a touch
 * the sibling texts in the same RelativeLayout lose their borders.
 */
package com.elrero.postermaker.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.elrero.postermaker.R;
import com.elrero.postermaker.util.Utils;

/**
 * A text on the poster, its size fitted to its box. A touch selects it alone among the texts and
 * shows its border with the delete control; a drag moves it and a double tap asks to edit it.
 */
public class AutofitTextRel extends RelativeLayout {
    private final AppCompatTextView textView;
    private final TextView deleteView;
    private final GradientDrawable border = new GradientDrawable();
    private final GestureDetector gestureDetector;
    private TouchEventListener listener;
    private boolean borderVisible;
    private float lastX, lastY;

    public AutofitTextRel(Context context) {
        super(context);
        border.setStroke(Utils.dpToPx(context, 2), ContextCompat.getColor(context, R.color.colorAccent));
        textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        // The text size is chosen between 8 and 200 sp in 1 sp steps to fit the box; this works
        // because the text view matches its parent rather than wrapping its content.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, 200, 1, TypedValue.COMPLEX_UNIT_SP);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteView = new TextView(context);
        deleteView.setText("Delete");
        deleteView.setTextSize(10);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.RED);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) getParent()).removeView(AutofitTextRel.this);
                if (listener != null)
                    listener.onDelete();
            }
        });
        addView(deleteView);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Fires on the second tap's down; that down also goes through the switch in
                // onTouchEvent, so the text is selected too.
                if (listener != null)
                    listener.onDoubleTap();
                return true;
            }
        });
        setBorderVisibility(false);
    }

    public void setTextInfo(TextInfo info) {
        setLayoutParams(new LayoutParams(info.getWIDTH(), info.getHEIGHT()));
        setX(info.getPOS_X());
        setY(info.getPOS_Y());
        setRotation(info.getROTATION());
        textView.setText(info.getTEXT());
        // A new Typeface is read from the asset path on each call; a path missing from the assets
        // makes createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), info.getFONT_NAME()));
        textView.setTextColor(info.getTEXT_COLOR());
        // Percent to view alpha: 50 becomes 0.5. The alpha covers the whole text view, shadow
        // included.
        textView.setAlpha(info.getTEXT_ALPHA() / 100f);
        // No offset, so the shadow surrounds the text evenly; a radius of 0 removes it.
        textView.setShadowLayer(info.getSHADOW_PROG(), 0, 0, info.getSHADOW_COLOR());
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        // Changes only the colour; alpha and shadow from setTextInfo stay.
        textView.setTextColor(color);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        setBackground(visible ? border : null);
        deleteView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event before the switch so it sees whole tap sequences, whatever the switch
        // does.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched text becomes the one selected text, the one that a double tap edits.
                RelativeLayout parent = (RelativeLayout) getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // Only texts are cleared, this one included, before it is selected again
                    // below; stickers in the same parent keep their borders.
                    if (parent.getChildAt(i) instanceof AutofitTextRel)
                        ((AutofitTextRel) parent.getChildAt(i)).setBorderVisibility(false);
                }
                setBorderVisibility(true);
                if (listener != null)
                    listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw positions are used because the view moves under the finger.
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
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface TouchEventListener {
        void onDelete();

        void onDoubleTap();

        void onTouchDown(View v);

        void onTouchUp(View v);
    }
}
