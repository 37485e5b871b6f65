/*
 * List adapter for notices. Each recycled row shows the content and the addtime seconds formatted
 * through Utils.formateDateMDYear.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.OfficNotifyData;
import cn.dradedex.runlake.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * 官方通知列表
 */
public class NotifyListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OfficNotifyData> mData;

	/**
	 * Keeps the caller's list by reference; call notifyDataSetChanged after changing it.
	 */
	public NotifyListViewAdapter(Context context, List<OfficNotifyData> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public OfficNotifyData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.office_notify_item, parent, false);
		}
		// The seconds are multiplied by 1000 for Date, so "1400000000" becomes 1400000000000L.
		// Null or empty addtime shows blank; non-numeric text throws NumberFormatException.
		OfficNotifyData item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TextUtils.isEmpty(item.getAddtime()) ? ""
				: Utils.formateDateMDYear(new Date(Long.valueOf(item.getAddtime()) * 1000L)));
		return convertView;
	}
}
