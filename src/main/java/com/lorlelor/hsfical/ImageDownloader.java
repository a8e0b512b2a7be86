package com.lorlelor.hsfical;

import android.widget.ImageView;

public class ImageDownloader {
	/**
	 * Hands host and view to a new BitmapDownloaderTask and executes it.
	 */
	public static void download(String host, ImageView view) {
		BitmapDownloaderTask task = new BitmapDownloaderTask(view);
		task.execute(host);
	}
}
