/*
 * Keeps an image view's height tied to its measured width. The ratio comes from the aspectRatio
 * XML attribute or from setAspectRatio. onMeasure lets the parent measure first and then replaces
 * only the height.
 */
package com.elrero.postermaker.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrero.postermaker.R;

/**
 * An ImageView whose height is its width times the aspect ratio (height / width). A ratio of 0
 * leaves the measured size alone.
 */
public class AspectRatioImageView extends AppCompatImageView {
    private float aspectRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        aspectRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectRatio, 0);
        a.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Negative values are skipped as well, so only a positive ratio changes the height.
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Example: a measured width of 400 with ratio 0.5625 gives a height of
            // Math.round(225.0) = 225 px, and the width stays as the parent measured it.
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        }
    }
}
