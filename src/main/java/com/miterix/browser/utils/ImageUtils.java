package com.miterix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.anka.browset.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.miterix.browser.BrowserApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Image loading (Glide) and bitmap helpers. Loads use the application context, so a closed screen
 * never makes Glide throw.
 */
public class ImageUtils {

    private static Context glideContext(ImageView view) {
        return view.getContext().getApplicationContext();
    }

    /** Shows image bytes (PNG, JPEG, ...). */
    public static void loadBytes(ImageView view, byte[] bytes) {
        if (view == null) {
            return;
        }
        Glide.with(glideContext(view)).load(bytes).dontAnimate().into(view);
    }

    /** Loads a URL; the placeholder (drawable or colour resource) shows meanwhile and on failure. */
    public static void loadUrl(ImageView view, String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        Glide.with(glideContext(view)).load(url).placeholder(placeholderRes).error(placeholderRes)
                .dontAnimate().into(view);
    }

    /** A site's icon: its saved bytes, else its URL, else the default web icon. */
    public static void loadIcon(ImageView view, byte[] bytes, String url) {
        if (bytes != null && bytes.length > 0) {
            loadBytes(view, bytes);
        } else if (!TextUtils.isEmpty(url)) {
            loadUrl(view, url, R.drawable.web_defult_icon);
        } else {
            view.setImageResource(R.drawable.web_defult_icon);
        }
    }

    /** Loads a URL cropped to the view with rounded corners of radius px. */
    public static void loadUrlByRadius(ImageView view, String url, int placeholderRes, float radius) {
        if (view == null) {
            return;
        }
        Context context = glideContext(view);
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                .transform(new CenterCrop(context), new RoundCornersTransformation(context, radius))
                .dontAnimate().into(view);
    }

    /**
     * Loads a drawable resource. radius above 0 rounds the corners; asGif plays an animated GIF
     * resource.
     */
    public static void loadResource(ImageView view, int resId, int radius, boolean asGif) {
        if (view == null) {
            return;
        }
        Context context = glideContext(view);
        if (asGif) {
            Glide.with(context).load(resId).asGif().into(view);
            return;
        }
        DrawableRequestBuilder<Integer> request = Glide.with(context).load(resId).dontAnimate();
        if (radius > 0) {
            request = request.transform(new CenterCrop(context), new RoundCornersTransformation(context, radius));
        }
        request.into(view);
    }

    /** Loads a shortcut icon URL; the listener hears when the icon is ready or failed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadShortCutIcon(ImageView view, String url, RequestListener listener) {
        if (view == null) {
            return;
        }
        Glide.with(glideContext(view)).load(url).listener(listener).dontAnimate().into(view);
    }

    /** PNG bytes of the bitmap; null for a null bitmap. */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Draws the drawable into a new width x height bitmap; null for a null drawable or no size. */
    public static Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes an image from the app's assets; null when it is missing or not an image. */
    public static Bitmap getImageFromAssetsFile(String path) {
        InputStream in = null;
        try {
            in = BrowserApp.getAppContext().getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Rounds the corners of the (already cropped) bitmap. */
    private static class RoundCornersTransformation extends BitmapTransformation {
        private final float radius;

        RoundCornersTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) {
                return null;
            }
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "RoundCornersTransformation(" + radius + ")";
        }
    }
}
