/*
 * Keeps one shared loader with a two-thread pool, a memory cache capped by bitmap bytes, and a
 * handler on the main looper. loadImage queues work on the pool, where load maps the URL to a file
 * name in the given folder, downloads the file when it is missing, and decodes it. The result may
 * be put in memory and is then posted to the main thread. The callback is asked isRecycle just
 * before delivery, so a callback that is recycled by then gets nothing.
 */
package com.norrobex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on background threads: from the memory cache, else from the file cache in
 * the given folder, else over HTTP into that folder. Results reach the callback on the main
 * thread, unless the callback says it is recycled by then.
 */
public class ImageLoader {

    /** Told on the main thread; bitmap is null when the image could not be had. */
    public interface Callback {
        void imageLoaded(Bitmap bitmap, String url);

        boolean isRecycle();
    }

    private static ImageLoader instance;

    /**
     * The 8 MB limit is in bytes because sizeOf reports each bitmap's byte count; past it, the
     * least recently used entries are evicted.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * At most two loads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** The bitmap in the memory cache, or null. */
    public Bitmap getBitmap(String url) {
        return memory.get(url);
    }

    public void loadImage(String dir, String url, Callback callback) {
        loadImage(dir, url, callback, true);
    }

    /**
     * @param keepInMemory whether the loaded bitmap goes into the memory cache
     */
    public void loadImage(final String dir, final String url, final Callback callback,
            final boolean keepInMemory) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(dir, url);
                // Null results are never stored, though the callback still receives them.
                if (bitmap != null && keepInMemory) {
                    memory.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!callback.isRecycle()) {
                            callback.imageLoaded(bitmap, url);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String dir, String url) {
        File file = new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
        // A file already present is decoded as is; only a missing one is downloaded.
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        // decodeFile gives null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Saves the body of a 200 answer to file; false when there is none. */
    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        // The body is written to a ".part" file and renamed only when complete, so an interrupted
        // download never leaves a file that the exists check in load would take as cached.
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 is a failure and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates the folder on first use.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Success means the rename worked.
            return part.renameTo(file);
        } catch (IOException e) {
            // On any I/O failure the partial file is removed.
            part.delete();
            return false;
        } finally {
            // connection is still null when the URL or openConnection throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
