package com.lorlelor.hsfical;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
