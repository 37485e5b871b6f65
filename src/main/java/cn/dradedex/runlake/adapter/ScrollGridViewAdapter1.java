/*
 * Grid adapter that shows one image per URL in the given list, reusing cells and leaving loading
 * to ImageLoader.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dradedex.runlake.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 动态里的图片九宫格
 */
public class ScrollGridViewAdapter1 extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> imageUrls;

	/**
	 * Keeps the caller's list by reference, so added URLs show after notifyDataSetChanged.
	 */
	public ScrollGridViewAdapter1(Context context, ArrayList<String> imageUrls) {
		this.inflater = LayoutInflater.from(context);
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.noscroll_gridview_item, parent, false);
		}
		ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.iv));
		return convertView;
	}
}
