// Stand-in for the com.etiennelawlor discreteslider library, which no registry here serves: a
// SeekBar whose positions run from 0 to android:max and that reports each new position.
package com.etiennelawlor.discreteslider.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSlider extends SeekBar {

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDiscreteSliderChangeListener(final OnDiscreteSliderChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onPositionChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }
}
