/*
 * Supplies rows for a list of comments, each showing the commenter's nickname, the comment text, a
 * date formatted from the comment's add time, and a round avatar loaded from the photo address
 * through the Universal Image Loader singleton. getView inflates a row layout only when it is
 * given no recycled view. It caches that row's child views in a ViewHolder stored as the view's
 * tag. The list passed to the constructor is held by reference, so the row count follows whatever
 * it contains.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.Comment;
import cn.dradedex.runlake.customview.RoundImageViewByXfermode;
import cn.dradedex.runlake.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class Tab3DiscussListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Comment> mData;
	private Context context;

	public Tab3DiscussListAdapter(Context context, List<Comment> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; the holder set as the tag
		// lets later calls reuse the found child views without calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.tab3_discuss_list_item, null);
			holder.iv_friends_logo = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_friends_logo);
			holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
			holder.tv_friends_name = (TextView) convertView.findViewById(R.id.tv_friends_name);
			holder.tv_discuss_time = (TextView) convertView.findViewById(R.id.tv_discuss_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String ping_time = mData.get(position).getAddtime();
		// Add time is read as whole seconds since the epoch and multiplied by 1000 to get
		// milliseconds, e.g. "1500000000" becomes 1500000000000 ms; a null or non-numeric string
		// throws NumberFormatException here.
		Date date = new Date(Long.valueOf(ping_time) * 1000L);

		String data = Utils.formateDateMDYear(date);

		String ping_name = mData.get(position).getNickname();
		String ping_headpic = mData.get(position).getPhoto();
		String ping_introduce = mData.get(position).getContent();

		holder.tv_friends_name.setText(ping_name);
		holder.tv_discuss.setText(ping_introduce);
		holder.tv_discuss_time.setText(data);

		/** 将网络地址下载下来 并 显示 */
		ImageLoader.getInstance().displayImage(ping_headpic, holder.iv_friends_logo, options);
		return convertView;
	}

	class ViewHolder {
		RoundImageViewByXfermode iv_friends_logo;
		TextView tv_friends_name;
		TextView tv_discuss;
		TextView tv_discuss_time;
	}

	/**
	 * One options object is shared by every row: the launcher icon shows while loading and on
	 * failure, images are cached in memory and on disk, and they are decoded as RGB_565 (two bytes
	 * per pixel, no alpha) to save memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();

}
