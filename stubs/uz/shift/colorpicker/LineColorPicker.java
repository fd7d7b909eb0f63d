// Stand-in for the uz.shift.colorpicker library, which no registry here serves: a strip of the
// given colours; a tap selects one, draws it taller and reports it.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub has no getColor or setSelectedColor, which the library offers for reading and
 * presetting the chosen colour.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / Math.max(colors.length, 1);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, i == selected ? 0 : getHeight() / 4f, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0 && getWidth() > 0) {
            selected = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
            invalidate();
            if (listener != null)
                listener.onColorChanged(colors[selected]);
        }
        return true;
    }
}
