/*
 * Grid adapter for Zan entries that shows one avatar per entry. It picks between two image fields
 * and loads the chosen one through ImageLoader into recycled cells.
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
import cn.dradedex.runlake.bean.Zan;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞人的头像列表
 */
public class HeadGridViewADapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Zan> mData;

	/**
	 * Keeps the caller's list by reference, so additions appear after notifyDataSetChanged.
	 */
	public HeadGridViewADapter(Context context, List<Zan> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Zan getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab3_head_gridview_item, parent, false);
		}
		Zan zan = getItem(position);
		// photo wins when non-empty. Otherwise logourl is used, even if it is also empty or null.
		// For example, photo "" and logourl "x.png" loads "x.png".
		String photo = TextUtils.isEmpty(zan.getPhoto()) ? zan.getLogourl() : zan.getPhoto();
		ImageLoader.getInstance().displayImage(photo, (ImageView) convertView.findViewById(R.id.iv_head_pic));
		return convertView;
	}
}
