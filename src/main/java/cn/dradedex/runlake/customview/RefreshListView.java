/*
 * A ListView with a pull-to-refresh header and a load-more footer. Both are hidden by a negative
 * top padding equal to their measured height. Touch moves reveal the header and set the state to
 * pull, release or refreshing, and lifting in the release state calls onDownPullRefresh. Reaching
 * the last row after a scroll calls onLoadingMore. Callers must call hideHeaderView or
 * hideFooterView when that work ends, or that part stays open and blocks further triggers.
 */
package cn.dradedex.runlake.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.util.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的ListView。头部视图占第0个位置，数据下标为position - 1
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The three states. Only showState writes the state field.
	 */
	private static final int PULL_DOWN = 0;// 下拉刷新
	private static final int RELEASE = 1;// 松开刷新
	private static final int REFRESHING = 2;// 正在刷新

	private View headerView;
	private View footerView;
	private ImageView iv_arrow;
	private ProgressBar pb_header;
	private TextView tv_state;
	private TextView tv_time;
	private int headerHeight;
	private int footerHeight;
	/**
	 * -1 means no press has been recorded. It is reset on up or cancel.
	 */
	private int downY = -1;
	private int state = PULL_DOWN;
	/**
	 * Set when load-more starts and cleared only by hideFooterView, so onLoadingMore fires once
	 * per load.
	 */
	private boolean isLoadingMore = false;
	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.be_listview_header, this, false);
		iv_arrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		iv_arrow.setImageResource(R.drawable.common_listview_headview_red_arrow);
		pb_header = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tv_state = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tv_time = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		// measure(0, 0) is UNSPECIFIED with size 0. It gives the header's natural height before
		// layout, and that height is then used as negative padding to hide it.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		// The header is added as not selectable and takes position 0.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.be_listview_footer, this, false);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		// The footer is the last position, which onScrollStateChanged compares against.
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
		showState(PULL_DOWN);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive with no recorded down, so the first move becomes the start point.
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			// The header can only be pulled when the list is at its top, and not while a refresh
			// is running.
			if (state == REFRESHING || getFirstVisiblePosition() != 0) {
				break;
			}
			// Drag distance is halved. With headerHeight 120, a 100px drag gives top -70 (partly
			// shown, pull state). A 240px drag gives top 0, the release state.
			int top = -headerHeight + ((int) ev.getY() - downY) / 2;
			if (top > -headerHeight) {
				headerView.setPadding(0, top, 0, 0);
				showState(top >= 0 ? RELEASE : PULL_DOWN);
				// Consuming the move stops the list itself from scrolling while the header is
				// being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Lifting in the release state opens the header fully and starts a refresh. In the
			// pull state the header snaps shut. While refreshing, nothing changes.
			if (state == RELEASE) {
				headerView.setPadding(0, 0, 0, 0);
				showState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onDownPullRefresh();
				}
			} else if (state == PULL_DOWN) {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void showState(int newState) {
		state = newState;
		// The arrow is hidden while refreshing and flipped 180 degrees when a release would
		// refresh. The progress bar shows only while refreshing.
		iv_arrow.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		iv_arrow.setRotation(newState == RELEASE ? 180 : 0);
		pb_header.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		tv_state.setText(newState == PULL_DOWN ? R.string.pull_to_refresh
				: newState == RELEASE ? R.string.release_to_refresh : R.string.refreshing);
	}

	/** 下拉刷新结束后收起头部 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		showState(PULL_DOWN);
		// The last-refresh time label is written only here, when a refresh finishes.
		tv_time.setText("最后刷新时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** 加载更多结束后收起底部 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerHeight, 0, 0);
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs when a scroll goes idle or flings, not during a finger drag. getCount includes the
		// header and footer, so this test means the footer row is in view.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !isLoadingMore && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1 && onRefreshListener != null) {
			isLoadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			// The footer padding was just opened, so this jumps to show the loading row.
			setSelection(getCount() - 1);
			onRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
