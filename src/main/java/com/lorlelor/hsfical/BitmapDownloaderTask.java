/*
 * Downloads one image in the background and shows it on an ImageView held only weakly, so a view
 * dropped meanwhile is simply skipped. Any download or decode error gives a null bitmap, which
 * leaves the view as it was.
 */
package com.lorlelor.hsfical;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at the given URL and sets it on the ImageView, unless the view is gone by
 * then.
 */
public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Weak so that a pending download does not keep the view and its screen in memory.
	 */
	private final WeakReference<ImageView> imageViewReference;

	public BitmapDownloaderTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.d("BitmapDownloaderTask", "Error while retrieving bitmap from " + params[0] + ": " + e);
			return null;
		} finally {
			try {
				// Runs on success and failure alike; an error while closing is ignored.
				if (is != null) is.close();
			} catch (Exception e) { }
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) bitmap = null;
		ImageView imageView = imageViewReference.get();
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
