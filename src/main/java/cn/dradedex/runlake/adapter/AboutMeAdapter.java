/*
 * List adapter for about-me entries. It keeps the caller's list by reference and recycles row
 * views. Each row gets a nickname, the content, a formatted time and an avatar loaded through
 * ImageLoader.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.AboutMeData;
import cn.dradedex.runlake.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 与我相关列表
 */
public class AboutMeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AboutMeData> mData;

	/**
	 * The list itself is kept, not a copy. Callers change it and then call notifyDataSetChanged. A
	 * null list makes getCount throw.
	 */
	public AboutMeAdapter(Context context, List<AboutMeData> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public AboutMeData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. Every field is rewritten below,
		// so a recycled row shows no stale data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.aboutme_list_item, parent, false);
		}
		// addtime is epoch seconds as text. Multiplying by 1000 gives the milliseconds Date
		// expects, so "1400000000" becomes 1400000000000L. Null or empty shows blank; non-numeric
		// text throws NumberFormatException.
		AboutMeData item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_friends_name)).setText(item.getNickname());
		((TextView) convertView.findViewById(R.id.tv_discuss)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_discuss_time)).setText(TextUtils.isEmpty(item.getAddtime()) ? ""
				: Utils.formateDateMDYear(new Date(Long.valueOf(item.getAddtime()) * 1000L)));
		ImageLoader.getInstance().displayImage(item.getPhoto(), (ImageView) convertView.findViewById(R.id.iv_friends_logo));
		return convertView;
	}
}
