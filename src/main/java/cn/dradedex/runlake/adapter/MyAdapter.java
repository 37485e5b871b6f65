/*
 * Adds nothing; its one constructor passes the context and ImageLoader straight to
 * MyGalleryAdapter.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 旧名称，即MyGalleryAdapter
 */
public class MyAdapter extends MyGalleryAdapter {

	public MyAdapter(Context c, ImageLoader imageLoader) {
		super(c, imageLoader);
	}
}
