/*
 * Builds a multi-select picker over the device's images. onCreate queries the media store once,
 * fills the data list with file paths, and binds them to a grid. Each tap flips a flag on the
 * tapped item. The OK button collects the flagged paths into a String array result and finishes.
 */
package cn.dradedex.runlake;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.dradedex.runlake.bean.CustomGallery;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 多选相册(action cn.bill.runlake.ACTION_MULTIPLE_PICK)：列出手机里的图片，选好后以String[] "all_path"返回
 */
public class CustomGalleryActivity extends BaseActivity {
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);
		// Only the DATA column, the file path, is requested. Sorting by _ID DESC puts the most
		// recently inserted images first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media._ID + " DESC");
		// A null cursor leaves data empty, and the no-media placeholder below then becomes
		// visible.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				data.add(item);
			}
			cursor.close();
		}
		// The placeholder shows only when no path was read. The grid is still bound, with zero
		// cells.
		findViewById(R.id.imgNoMedia).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new BaseAdapter() {
			public int getCount() {
				return data.size();
			}

			public CustomGallery getItem(int position) {
				return data.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position).sdcardPath,
						(ImageView) convertView.findViewById(R.id.imgQueue));
				convertView.findViewById(R.id.imgQueueMultiSelected)
						.setVisibility(getItem(position).isSeleted ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection lives in the CustomGallery objects, not in the cells, so a redraw
				// restores the marks correctly after scrolling.
				data.get(position).isSeleted = !data.get(position).isSeleted;
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btnGalleryOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> paths = new ArrayList<String>();
				for (CustomGallery item : data) {
					if (item.isSeleted) {
						paths.add(item.sdcardPath);
					}
				}
				// Paths come back in gallery order, newest first, not in tap order. With nothing
				// selected, the result is still RESULT_OK with an empty array.
				setResult(RESULT_OK, new Intent().putExtra("all_path", paths.toArray(new String[paths.size()])));
				finish();
			}
		});
	}
}
