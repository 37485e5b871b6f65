/*
 * Feeds a grid of image cells from a list of CustomGallery entries that addAll replaces as a
 * whole. Every entry except the last shows its sdcardPath through the supplied ImageLoader, or its
 * drawableRes when the path is empty. The last entry always shows its drawableRes. clearCache
 * empties both caches of that same loader.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.CustomGallery;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自定义画廊
 */
public class MyGalleryAdapter extends BaseAdapter {
	/**
	 * Starts empty and is only changed through addAll.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private LayoutInflater infalter;
	private Context mContext;
	/**
	 * Supplied by the caller, so clearCache acts on the caller's loader and its caches.
	 */
	ImageLoader imageLoader;

	public MyGalleryAdapter(Context c, ImageLoader imageLoader) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		this.imageLoader = imageLoader;

	}

	public int getCount() {
		return data.size();
	}

	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the contents rather than appending. If files is null, clear has already run and
	 * addAll throws; the exception is caught, so the grid ends up empty and is still notified.
	 */
	public void addAll(ArrayList<CustomGallery> files) {

		try {
			this.data.clear();
			this.data.addAll(files);

		} catch (Exception e) {
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {

			convertView = infalter.inflate(R.layout.gridview_cell, null);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView
					.findViewById(R.id.iv_cell);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears the old bitmap first so a recycled cell does not show the previous image while
		// the new one loads.
		holder.imgQueue.setImageBitmap(null);

		try {
			Myapp.e("mygalleryadapter", data.size()+"集合的大小");
			
			// For example, with 4 entries positions 0–2 take this branch and position 3 goes to
			// the else branch.
			if (position < data.size() - 1) {//本地图片

				if (!TextUtils.isEmpty(data.get(position).sdcardPath)) {

					imageLoader.displayImage("file://"
							+ data.get(position).sdcardPath, holder.imgQueue);
					Myapp.e("test", "看看执行了几次if" + position);

				} else {

					holder.imgQueue.setImageResource(data.get(position).drawableRes);
				}
			} else {
				Myapp.e("test", "看看执行了几次else" + position);

				// The last entry never looks at sdcardPath.
				holder.imgQueue.setImageResource(data.get(position).drawableRes);
			}

		} catch (Exception e) {
			// On any exception the cell stays blank, because its bitmap was cleared above.
			e.printStackTrace();

		}

		return convertView;
	}

	public void clearCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();

	}

	public class ViewHolder {
		ImageView imgQueue;

	}
}
