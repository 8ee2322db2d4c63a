/*
 * Draws a grey full ring, then a coloured arc from the top for the progress, both sized to the
 * view's shorter side, with the title centred inside. Both setters store their value and call
 * invalidate to redraw.
 */
package com.belvalix.comestics.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a ring filled to the progress (0 to 100) with the title in its middle.
 */
public class CircularProgressBar extends View {
    private int mProgress;
    private String mTitle = "";
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.DKGRAY);
        if (CosmeticsApplication.eTypeface != null) {
            mTextPaint.setTypeface(CosmeticsApplication.eTypeface);
        }
    }

    public void setProgress(int progress) {
        // Clamped to the range, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the size and the ring is inset by it; a size of 200 gives a
        // stroke of 20 and bounds from 20 to 180.
        float stroke = size / 10f;
        mRingPaint.setStrokeWidth(stroke);
        mBounds.set(stroke, stroke, size - stroke, size - stroke);
        mRingPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mBounds, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#26BAAA"));
        // Starts at -90 degrees, the top, and sweeps clockwise; a progress of 25 sweeps 90
        // degrees.
        canvas.drawArc(mBounds, -90, 360f * mProgress / 100, false, mRingPaint);
        mTextPaint.setTextSize(size / 4f);
        // Text size is a quarter of the view. Subtracting half of ascent plus descent from the
        // middle puts the glyphs' vertical centre on the ring's centre.
        canvas.drawText(mTitle, size / 2f, size / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f,
                mTextPaint);
    }
}
