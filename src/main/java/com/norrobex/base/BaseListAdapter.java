/*
 * Gives list adapters a shared context field and a row-image loader that guards against recycled
 * views.
 */
package com.norrobex.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.util.ImageLoader;

/**
 * Base of list adapters: the context and row images loaded by URL.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Shows defaultResId, then the image at url once loaded. The view remembers its url as tag,
     * so a row recycled for another url meanwhile keeps the newer image.
     */
    protected void loadImage(final ImageView view, int defaultResId, final String url) {
        view.setImageResource(defaultResId);
        // The tag is set even for an empty url, so an earlier load still running for this recycled
        // view fails the check below and cannot overwrite the default.
        view.setTag(url);
        if (url == null || url.length() == 0) {
            return;
        }
        ImageLoader.getInstance().loadImage(AppConfig.imageCacheDir, url, new ImageLoader.Callback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String loadedUrl) {
                // A null bitmap leaves the default image in place.
                if (bitmap != null && loadedUrl.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public boolean isRecycle() {
                // Returns false whatever state the adapter is in.
                return false;
            }
        });
    }
}
