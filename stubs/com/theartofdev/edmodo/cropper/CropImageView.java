// Replacement for Android-Image-Cropper's CropImageView (not served here): loads, rotates, flips and crops to a ratio.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the picture with rotation and flips applied, but unlike the library it draws no crop
 * window or guidelines, so cropping always takes the largest centred area of the set ratio.
 */
public class CropImageView extends ImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private int degrees, aspectX, aspectY;
    private boolean flipH, flipV;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(final Uri uri) {
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = null;
                try (InputStream in = resolver.openInputStream(uri)) {
                    b = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("CropImageView", "cannot load " + uri, e);
                }
                final Bitmap loaded = b;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = loaded;
                        show();
                    }
                });
            }
        }).start();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) {
        listener = l;
    }

    public void flipImageHorizontally() {
        flipH = !flipH;
        show();
    }

    public void flipImageVertically() {
        flipV = !flipV;
        show();
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int d) {
        degrees = (d % 360 + 360) % 360;
        show();
    }

    private Bitmap transformed() {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void show() {
        if (bitmap != null) setImageBitmap(transformed());
    }

    /**
     * Crops on the calling thread, unlike the library's background task; only the listener call is
     * posted to the main thread.
     */
    public void getCroppedImageAsync() {
        Bitmap out = null;
        if (bitmap != null) {
            out = transformed();
            int w = out.getWidth(), h = out.getHeight(), cw = w, ch = h;
            if (aspectX > 0 && aspectY > 0) {
                ch = (int) ((long) w * aspectY / aspectX);
                if (ch > h) {
                    ch = h;
                    cw = (int) ((long) h * aspectX / aspectY);
                }
            }
            cw = Math.max(1, cw);
            ch = Math.max(1, ch);
            out = Bitmap.createBitmap(out, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        final CropResult result = new CropResult(out);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }
}
