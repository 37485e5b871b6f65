/*
 * Binds reward-point records to rows, each showing its source, the score prefixed with "+", and
 * the add time as a formatted date. The caller's list is used as is, with recycled rows reusing a
 * tag-stored holder.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.JiFenData;
import cn.dradedex.runlake.util.Utils;

import java.util.Date;
import java.util.List;

public class JiFenListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	private List<JiFenData> mdata;
	private LayoutInflater inflater;

	public JiFenListAdapter(Context context, List<JiFenData> mdata) {
		this.inflater = LayoutInflater.from(context);
		this.mdata = mdata;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public JiFenData getItem(int position) {
		return mdata.get(position);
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
			// Inflated with no parent, so the layout's root layout params are not applied against
			// the list.
			convertView = inflater.inflate(R.layout.myjifen_item, null);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_jifens = (TextView) convertView
					.findViewById(R.id.tv_jifens);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JiFenData temp = getItem(position);

		// 时间
		Date date = new Date(Long.valueOf(temp.getAddtime()) * 1000);
		// addtime holds seconds, and the line above multiplies it by 1000 in long arithmetic to
		// get milliseconds. For example, "1500000000" becomes 1500000000000 ms. A non-numeric
		// value throws NumberFormatException.
		String data = Utils.formateDateMDYear(date);
		holder.tv_line.setText(temp.getSource());
		// For example, a score of 10 is shown as "+10".
		holder.tv_jifens.setText("+" + temp.getScore());
		holder.tv_time.setText(data);
		return convertView;
	}

	class ViewHolder {
		TextView tv_line, tv_time, tv_jifens;
	}

}
