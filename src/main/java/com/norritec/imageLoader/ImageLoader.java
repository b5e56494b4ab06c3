package com.norritec.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a small thumbnail of an image file in an ImageView, decoded at a reduced sample size.
 */
public class ImageLoader {
    final int REQUIRED_SIZE = 70;   // thumbnail edge in pixels, at least

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String strPathname, ImageView imageView) {
        imageView.setImageBitmap(decodeFile(strPathname));
    }

    /**
     * Doubles the sample size while both edges, halved once more, stay at or above REQUIRED_SIZE;
     * null when the file is no image.
     */
    Bitmap decodeFile(String strPathname) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strPathname, bounds);

        int scale = 1;
        while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE)
            scale *= 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(strPathname, options);
    }
}
