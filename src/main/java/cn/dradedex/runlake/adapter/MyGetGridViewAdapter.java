/*
 * Grid adapter over MygetsData entries. Each recycled cell shows the entry's name and an image
 * loaded from its picurls value.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.MygetsData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的勋章
 */
public class MyGetGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MygetsData> mData;

	/**
	 * Keeps the caller's list by reference; refresh with notifyDataSetChanged after changing it.
	 */
	public MyGetGridViewAdapter(Context context, List<MygetsData> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MygetsData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myget_item, parent, false);
		}
		// Text and image are both reset on every call, so a recycled cell never keeps the previous
		// entry's content.
		MygetsData item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getName());
		// picurls is passed unchanged as a single image URI.
		ImageLoader.getInstance().displayImage(item.getPicurls(), (ImageView) convertView.findViewById(R.id.iv_honver));
		return convertView;
	}
}
