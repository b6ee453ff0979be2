/*
 * Draws the view's image cropped to a circle, over a slightly larger circle in the border color
 * with a white shadow layer. onMeasure stores the space left inside the border on each side, and
 * onDraw uses it to size both circles. onDraw reloads the drawable's bitmap, scales it to the
 * canvas and paints it through a clamped shader. The border setters change the paint or the inset
 * and ask for a redraw.
 */
package com.quanodor.liveanimecalltheme.screeenviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ItisalDesignImageRonde extends ImageView {

    private int borderWidth = 4;
    private int availableWidth;
    private int availableHeight;
    private Bitmap sourceBitmap;
    private Paint borderPaint;
    private Paint shadowPaint;
    private BitmapShader bitmapShader;

    public ItisalDesignImageRonde(Context context) {
        super(context);
        initPaints();
    }

    public ItisalDesignImageRonde(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ItisalDesignImageRonde(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            return specSize;
        } else {
            // Without an exact size this reuses availableWidth, the previous pass's width minus
            // both borders, which starts at 0.
            return availableWidth;
        }
    }

    private int measureHeight(int measureSpec, int measureSpecWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            int result = specSize;
            // Exact heights grow by 2 pixels, so a 100 pixel spec measures 102.
            return result + 2;
        } else {
            return availableHeight + 2;
        }
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        setBorderColor(Color.WHITE);
        shadowPaint.setAntiAlias(true);
        // The shadow layer on the circle is drawn on a software layer, so the view opts into
        // software rendering here.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        shadowPaint.setShadowLayer(4, 0, 2, Color.WHITE);
    }
    private void loadBitmap() {
        // The cast needs a BitmapDrawable; with a null drawable, the bitmap from the last draw is
        // kept.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable != null) {
            sourceBitmap = bitmapDrawable.getBitmap();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Always try to get a fresh bitmap
        loadBitmap();

        if (sourceBitmap != null) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // The bitmap is scaled to the full canvas so the shader maps it onto the view; CLAMP
            // repeats edge pixels past its bounds.
            bitmapShader = new BitmapShader(Bitmap.createScaledBitmap(sourceBitmap, canvasWidth, canvasHeight, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            borderPaint.setShader(bitmapShader);

            // With an exact width of 108 and a border of 4, availableWidth is 100 and circleCenter
            // is 50. Both circles are then centered at 54, the shadow circle has radius 50 and the
            // image circle has radius 46.
            int circleCenter = availableWidth / 2;

            canvas.drawCircle(
                    borderWidth + circleCenter,
                    borderWidth + circleCenter,
                    borderWidth + circleCenter - 4.0f,
                    shadowPaint);

            canvas.drawCircle(
                    borderWidth + circleCenter,
                    borderWidth + circleCenter,
                    circleCenter - 4.0f,
                    borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec, widthMeasureSpec);
        availableWidth = w - (borderWidth * 2);
        availableHeight = h - (borderWidth * 2);

        setMeasuredDimension(w, h);
    }

    public void setBorderColor(int borderColor) {
        if (shadowPaint != null)
            shadowPaint.setColor(borderColor);

        // Redraw with the new color
        invalidate();
    }

    /**
     * Only a redraw is requested, so availableWidth keeps the old border subtracted until the next
     * measure pass.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Redraw with the new width
        invalidate();
    }
}
