/*
 * A ListView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package cn.dradedex.runlake.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放进ScrollView中的ListView：按全部条目的高度测量
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. AT_MOST lets the rows set the height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
