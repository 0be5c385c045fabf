/*
 * Draws its bitmap at one uniform scale so the whole picture fits, anchored at the top-left. While
 * enabled, each touch event clears a circle in that same bitmap object, so whoever holds the
 * bitmap sees the erasing. The same scale is applied to the touch, dividing view coordinates back
 * into bitmap coordinates.
 */
package com.gardetia.autocut.hou.jav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit. While enabled, a touch erases a round spot of that bitmap.
 */
public final class EraserView extends View {
    /**
     * CLEAR mode sets every pixel under a drawn shape to fully transparent.
     */
    final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private float scale() {
        // The smaller ratio fits the bitmap both ways. For example, a 1000x500 view and a 100x100
        // bitmap give 5. A null bitmap would throw here.
        return Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float scale = scale();
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go unhandled, so while the view is disabled nothing is
        // erased.
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        float scale = scale();
        // A radius of 40 view pixels becomes 40/scale bitmap pixels, so the spot looks the same
        // size on screen. Drawing needs a mutable bitmap.
        new Canvas(bitmap).drawCircle(event.getX() / scale, event.getY() / scale, 40 / scale, eraser);
        invalidate();
        return true;
    }
}
