package com.belvalix.comestics.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Crops pictures round, for the user's avatar.
 */
public class MLRoundedImageView {

    /** The bitmap scaled to radius x radius and cropped to the circle inside. */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        Bitmap scaled = bmp.getWidth() != radius || bmp.getHeight() != radius
                ? Bitmap.createScaledBitmap(bmp, radius, radius, false) : bmp;
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return output;
    }
}
