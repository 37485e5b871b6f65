/*
 * Grid adapter that flattens the comma-separated imgpic strings of all given PersonInfo entries
 * into one list of picture URLs. The list is built once, at construction, and the adapter then
 * shows one image per URL.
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
import cn.dradedex.runlake.bean.PersonInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人简介里的边跑边拍照片
 */
public class IntroduceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Filled only by the constructor, so later changes to the PersonInfo list never reach the
	 * grid.
	 */
	private List<String> pics = new ArrayList<String>();

	/**
	 * Entries with empty imgpic are skipped, and empty pieces from split are dropped: ",a,,b"
	 * yields a and b. A null mData list throws.
	 */
	public IntroduceAdapter(Context context, List<PersonInfo> mData) {
		this.inflater = LayoutInflater.from(context);
		for (PersonInfo info : mData) {
			if (!TextUtils.isEmpty(info.getImgpic())) {
				for (String pic : info.getImgpic().split(",")) {
					if (!TextUtils.isEmpty(pic)) {
						pics.add(pic);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public String getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.introduce_image_item, parent, false);
		}
		ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.iv_personalpic));
		return convertView;
	}
}
