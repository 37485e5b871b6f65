/*
 * Full-screen swipeable image viewer. onCreate reads the URL list and start index from the intent
 * and attaches an adapter that inflates one page per URL and loads it through ImageLoader. It
 * keeps the indicator text in step with the selected page. Tapping any page closes the activity.
 */
package cn.dradedex.runlake;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 全屏查看图片：extra "image_urls"(ArrayList<String>)，从"image_index"那一张开始
 */
public class ImagePagerActivity extends BaseActivity {
	/**
	 * Extra keys shared with launchers such as ImagePagerBrowerActivity.actionStart.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ArrayList<String> urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty list, so the pager shows no pages instead of failing on
		// null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		pager.setCurrentItem(index);
		// Set directly for the starting page, so the text does not depend on whether the listener
		// fires for the initial selection.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// position is 0-based, so it is shifted by one: the third of five images passes 3 and 5 to
		// the format string.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, because instantiateItem returns the inflated
			// view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added by hand below, because instantiateItem must
			// add the page to the container itself.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment, container, false);
			final View loading = page.findViewById(R.id.loading);
			// The loading view is hidden on both success and failure, so a bad URL leaves an empty
			// image instead of a spinner that never stops.
			ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) page.findViewById(R.id.image),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
					});
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added; pages are not reused.
			container.removeView((View) object);
		}
	}
}
