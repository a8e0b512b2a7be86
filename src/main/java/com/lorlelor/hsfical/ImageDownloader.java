package com.lorlelor.hsfical;

import android.widget.ImageView;

public class ImageDownloader {
	/**
	 * Hands url and view to a new BitmapDownloaderTask and executes it.
	 */
	public static void download(String url, ImageView view) {
		new BitmapDownloaderTask(view).execute(url);
	}
}
