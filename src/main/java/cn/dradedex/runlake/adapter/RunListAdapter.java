/*
 * Shows run history rows with the end date, the time taken as minutes and seconds, the distance as
 * a whole number, and the energy through a shared decimal format. Each field is converted from its
 * stored string inside getView. Empty distance and energy values fall back to fixed text.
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
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.LoveRunHistroyData;
import cn.dradedex.runlake.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * 历史纪录列表
 */
public class RunListAdapter extends BaseAdapter {

	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	private List<LoveRunHistroyData> mData;
	private Context context;
	private LayoutInflater inflater;

	public RunListAdapter(Context context, List<LoveRunHistroyData> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public LoveRunHistroyData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.run_list_item, null);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_howlong = (TextView) convertView
					.findViewById(R.id.tv_howlong);
			holder.tv_cal = (TextView) convertView.findViewById(R.id.tv_cal);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LoveRunHistroyData temp = getItem(position);

		Myapp.e("runlistadapter", temp.getEtime() + "秒数");

		// 时间
		Date date = new Date(Long.valueOf(temp.getEtime()) * 1000);
		// etime holds seconds, and the line above multiplies it by 1000 in long arithmetic to get
		// milliseconds. A non-numeric value throws NumberFormatException.
		String data = Utils.formateDateMD(date);
		// 用时
		int inttime = Integer.valueOf(temp.getUsetime());
		// usetime is in seconds. For example, 125 gives 2 minutes and 5 seconds, shown as 2'5''
		// with no zero padding, while 45 gives just 45''.
		int mtime = inttime / 60;// 分
		int stime = inttime % 60; // 秒

		String time;
		if (mtime > 0) {
			time = mtime + "'" + stime + "''";
		} else {
			time = stime + "''";
		}

		// 距离
		String distance;
		// The int cast truncates toward zero, so "1234.9" is displayed as 1234. A null or empty
		// distance shows "0".
		if (!TextUtils.isEmpty(temp.getDistance())) {
			double doubledistance = Double.valueOf(temp.getDistance());
			distance = (int) doubledistance + "";
		} else {
			distance = "0";
		}
		// 卡路里
		String cal;
		// The number is formatted with Utils.decimalFormatOnePoint. A null or empty energy shows
		// the fixed text "0.00".
		if (!TextUtils.isEmpty(temp.getEnergy())) {
			Double doublecal = Double.valueOf(temp.getEnergy());
			cal = Utils.decimalFormatOnePoint.format(doublecal);
		} else {
			cal = "0.00";
		}

		// 设置给itemview
		holder.tv_data.setText(data);
		holder.tv_time.setText(time);
		holder.tv_howlong.setText(distance);
		holder.tv_cal.setText(cal);

		return convertView;
	}

	public class ViewHolder {
		TextView tv_data, tv_time, tv_howlong, tv_cal;
	}

}
