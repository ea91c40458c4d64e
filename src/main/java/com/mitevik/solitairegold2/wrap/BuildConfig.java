package com.mitevik.solitairegold2.wrap;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
