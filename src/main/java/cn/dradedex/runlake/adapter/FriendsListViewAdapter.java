/*
 * Adapter over a list of string-keyed maps that shows each map's "name" value in one text cell per
 * row, reusing recycled rows.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradedex.runlake.R;

import java.util.HashMap;
import java.util.List;

/**
 * 跑友列表：每行显示map里的"name"
 */
public class FriendsListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> mData;

	/**
	 * Keeps the caller's list by reference; changes show after notifyDataSetChanged.
	 */
	public FriendsListViewAdapter(Context context, List<HashMap<String, Object>> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_cell, parent, false);
		}
		// Any value type works through toString, so an Integer 7 shows "7". A missing key or null
		// value shows an empty string rather than "null".
		Object name = getItem(position).get("name");
		((TextView) convertView.findViewById(R.id.tv_show)).setText(name == null ? "" : name.toString());
		return convertView;
	}
}
