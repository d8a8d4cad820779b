package com.miterix.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class CaptureUtils {

    /**
     * One Canvas is shared by every capture. The lock keeps concurrent calls from drawing into
     * each other's bitmap.
     */
    private static final Canvas sharedCanvas = new Canvas();

    public static Bitmap createBitmapFromView(View view) {
        return createBitmapFromView(view, 0.5F);
    }

    public static Bitmap createBitmapFromView(View view, float scale) {
        // clear focus for cursor
        view.clearFocus();

        Bitmap bitmap = null;
        // The size is scaled and truncated, so a 1080x1920 view at 0.5 gives 540x960. A view with
        // zero width or height makes createBitmap throw IllegalArgumentException, which is not
        // caught here.
        bitmap = createBitmapSafely((int) (scale * view.getWidth()), (int) (scale * view
                .getHeight()), Bitmap.Config.RGB_565, 1);
        if (bitmap != null) {
            synchronized (sharedCanvas) {
                Canvas canvas = sharedCanvas;
                canvas.setBitmap(bitmap);
                canvas.save();
                canvas.drawColor(Color.WHITE);
                canvas.scale(scale, scale);
                view.draw(canvas);
                canvas.restore();
                // Detaches the result so the shared canvas does not keep referencing the returned
                // bitmap.
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
            int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // A retryCount of 1 means one GC and one more attempt. After that the method returns
            // null.
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }
}
