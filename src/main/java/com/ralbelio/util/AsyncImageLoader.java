package com.ralbelio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ralbelio.net.CacheMgr;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads a URL's image off the main thread, keeps it in a memory cache and hands it back on the
 * main thread.
 */
public class AsyncImageLoader {

	/** Images are kept in the file cache for a week. */
	private static final int EXPIRE_SECOND = 7 * 24 * 60 * 60;

	private Context context;
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns the cached image at once, or null after starting its download; the callback then
	 * gets the image (null when it could not be had) on the main thread.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		SoftReference<Drawable> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(imageUrl);
		}
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	private Drawable loadImageFromUrl(String url) {
		InputStream is = CacheMgr.GetResource(url, EXPIRE_SECOND, context, true);
		if (is == null) {
			return null;
		}
		try {
			return Drawable.createFromStream(is, "src");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
