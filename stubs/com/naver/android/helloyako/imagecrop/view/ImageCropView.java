// Stand-in for the naver imagecrop library, which no registry here serves: the image under a
// centred frame of the set aspect ratio, moved by one finger and scaled by two; getCroppedImage
// returns the part of the image under the frame.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The library's ImageCropView extends ImageView, but this stub is a plain View, so ImageView
 * methods such as setImageDrawable are absent here.
 */
public class ImageCropView extends View {
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int ratioX = 1, ratioY = 1;
    private float lastX, lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
    }

    public void setAspectRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        fitImage();
    }

    public boolean isChangingScale() {
        return scaleDetector.isInProgress();
    }

    /**
     * The part of the image under the frame, or null when there is no image or none of it lies
     * under the frame.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || frame.isEmpty())
            return null;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        Rect area = new Rect();
        source.round(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
            return null;
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    public Matrix saveState() {
        return new Matrix(matrix);
    }

    public void restoreState(Matrix state) {
        matrix.set(state);
        invalidate();
    }

    /**
     * Lays the largest frame of the ratio in the middle of the view and scales the image to cover
     * it.
     */
    private void fitImage() {
        if (getWidth() == 0 || getHeight() == 0)
            return;
        float unit = Math.min((float) getWidth() / ratioX, (float) getHeight() / ratioY);
        float frameWidth = ratioX * unit, frameHeight = ratioY * unit;
        frame.set((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2,
                (getWidth() + frameWidth) / 2, (getHeight() + frameHeight) / 2);
        matrix.reset();
        if (bitmap != null) {
            float scale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
