package com.miterix.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class CaptureUtils {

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
            // A canvas of its own per capture: a shared static one outlives the native canvas
            // behind it when the app's process is reused (as the Robolectric host does).
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.scale(scale, scale);
            view.draw(canvas);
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
