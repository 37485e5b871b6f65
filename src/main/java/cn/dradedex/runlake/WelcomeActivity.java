/*
 * Shows the first-run guide pages in a ViewPager and clears the iswelcome flag, so SplashActivity
 * skips this screen next time. It takes paths of pic* images recorded in the showpic table with
 * filestate 1 whose files exist. With no rows, it checks for pic1.jpg to pic4.jpg in the runlake
 * folder instead. Exactly four found images go to the adapter as paths with mode 2. Any other
 * count replaces the list with four bundled drawables and mode 1.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import cn.dradedex.runlake.adapter.WelcomeViewPagerAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.MyDateBaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private static Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Holds either String file paths or Integer drawable ids, never both once the adapter is
	 * built, which is why it is typed as Object.
	 */
	private List<Object> viewList = new ArrayList<Object>();
	private ViewPager vp_welcome;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		initView();
	}

	private void initView() {
		// The flag is cleared before anything else, so leaving early still prevents the guide from
		// showing again.
		Myapp.editSp("iswelcome", false);
		layoutInflater = LayoutInflater.from(this);
		vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		int picCount = 0;
		/*
		 * 根据pic数据库中有没有数据，来使用view或者drawable来填充viewList
		 */
		Cursor cursor = MyDateBaseUtils.sqLiteDatabase.rawQuery(
				"select * from showpic where filename like ?",
				new String[] { "pic%" });
		// Queries the static database without opening it here, so it depends on it having been
		// opened earlier.
		if (cursor != null) {
			Myapp.e("welcome", "cursor不为空");
			if (cursor.moveToFirst()) {
				do {
					String fileName = cursor.getString(cursor
							.getColumnIndex("filename"));
					int fileState = cursor.getInt(cursor
							.getColumnIndex("filestate"));
					if (fileState == 1) {
						File dir =  Environment.getExternalStoragePublicDirectory("runlake");
						File file = new File(dir, fileName);
						if (file.exists()) {
							// Only files that exist are counted. For example, three state-1 rows
							// with one file missing give a count of 2, which falls back to the
							// bundled images.
							picCount++;
							viewList.add(file.getAbsolutePath());
						}
					}
				} while (cursor.moveToNext());
				cursor.close();
			} else {
				cursor.close();
				// 看看sd卡中有没有引导图片
				picCount = getPicFromSd(picCount);
			}
		} else {
			picCount = getPicFromSd(picCount);
		}
		WelcomeViewPagerAdapter welcomeViewPagerAdapter;
		// The count must be exactly four; five matching files also fall back.
		if (picCount == 4) {
			welcomeViewPagerAdapter = new WelcomeViewPagerAdapter(this,
					viewList, 2);
		} else {
			// Clearing drops any partial paths, so the list never mixes paths with resource ids.
			viewList.clear();
			viewList.add(R.drawable.welcome1);
			viewList.add(R.drawable.welcome2);
			viewList.add(R.drawable.welcome3);
			viewList.add(R.drawable.welcome4);
			welcomeViewPagerAdapter = new WelcomeViewPagerAdapter(this,
					viewList, 1);
		}
		vp_welcome.setAdapter(welcomeViewPagerAdapter);
	}

	/**
	 * Each of the four fixed names adds one to the count. Paths are added only when all four
	 * exist, and the count is returned either way.
	 */
	private int getPicFromSd(int picCount) {
		Myapp.e("welcome", "cursor为空");
		File dir = new File(Environment.getExternalStorageDirectory(), "runlake");
		if (dir == null || !dir.exists()) {
			// With no runlake folder the count is 0, so the bundled images are used.
			return 0;
		}
		File file;
		file = new File(dir, "pic1.jpg");
		if (file.exists()) {
			picCount++;
			Myapp.e("welcome", "cursor为空,pic1存在,当前count:" + picCount);
		}
		file = new File(dir, "pic2.jpg");
		if (file.exists()) {
			picCount++;
			Myapp.e("welcome", "cursor为空,pic2存在,当前count:" + picCount);
		}
		file = new File(dir, "pic3.jpg");
		if (file.exists()) {
			picCount++;
			Myapp.e("welcome", "cursor为空,pic3存在,当前count:" + picCount);
		}
		file = new File(dir, "pic4.jpg");
		if (file.exists()) {
			picCount++;
			Myapp.e("welcome", "cursor为空,pic4存在,当前count:" + picCount);
		}

		if (picCount == 4) {
			viewList.add(new File(dir, "pic1.jpg").getAbsolutePath());
			viewList.add(new File(dir, "pic2.jpg").getAbsolutePath());
			viewList.add(new File(dir, "pic3.jpg").getAbsolutePath());
			viewList.add(new File(dir, "pic4.jpg").getAbsolutePath());
		}
		return picCount;
	}
}
