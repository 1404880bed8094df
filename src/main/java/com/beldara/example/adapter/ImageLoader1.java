package com.beldara.example.adapter;

import android.content.Context;

import com.lanrorix.download.cache.ImageLoader;

/**
 * The contact lists' name for ImageLoader: the same loader, cache and pool.
 */
public class ImageLoader1 extends ImageLoader {

	public ImageLoader1(Context context) {
		super(context);
	}
}
