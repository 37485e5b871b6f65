/*
 * Friends screen with back and add-friend buttons and two collapsible sections, recent contacts
 * and run friends. Tapping a section header toggles its list's visibility and rotates its arrow
 * icon; a boolean per section tracks the state. Opening either section rebuilds the data and
 * attaches one new adapter to both lists. getData yields ten empty maps. Only recent-contact rows
 * respond to taps, opening ChatActivity.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.dradedex.runlake.adapter.FriendsListViewAdapter;
import cn.dradedex.runlake.customview.ListViewForScrollView;
import cn.dradedex.runlake.huanxin.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RunFriends extends BaseActivity implements View.OnClickListener {
	private ImageView iv_goback;
	private ImageView iv_add_friends;
	private ListView lv;
	private List<HashMap<String, Object>> mData;
	private LinearLayout ll_recent_content;
	private LinearLayout ll_run_friends;
	private ImageView iv_recent_content;
	private ImageView iv_run_friends;
	/**
	 * ischick true means the recent-contacts list is collapsed and the next header tap expands it;
	 * onpress plays the same role for the run-friends list.
	 */
	private boolean ischick = true;
	private boolean onpress = true;

	private ListViewForScrollView lv_recent_contact;
	private ListViewForScrollView lv_my_runfriends;

	private FriendsListViewAdapter adapter;
	private ScrollView scrollview;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.run_friends1);
		init();
		setListener();
		// Filled here once; startListView replaces it with a fresh list on each expansion.
		mData = getData();

	}

	private void init() {
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_add_friends = (ImageView) findViewById(R.id.iv_friends_add);
		lv = (ListView) findViewById(R.id.lv_friends);
		ll_recent_content = (LinearLayout) findViewById(R.id.ll_recent_content);
		ll_run_friends = (LinearLayout) findViewById(R.id.ll_run_friends);
		iv_recent_content = (ImageView) findViewById(R.id.iv_recent_content);
		iv_run_friends = (ImageView) findViewById(R.id.iv_run_friends);
		scrollview = (ScrollView) findViewById(R.id.sv_scrollView);
		// Posted so the scroll to the top runs after the current layout pass, once the nested
		// lists have been measured.
		scrollview.post(new Runnable() {

			@Override
			public void run() {
				scrollview.scrollTo(0, 0);

			}
		});
		lv_recent_contact = (ListViewForScrollView) findViewById(R.id.lv_recent_contact);
		lv_my_runfriends = (ListViewForScrollView) findViewById(R.id.lv_my_runfriends);
	}

	private void setListener() {
		iv_goback.setOnClickListener(this);
		iv_add_friends.setOnClickListener(this);
		ll_recent_content.setOnClickListener(this);
		ll_run_friends.setOnClickListener(this);
		iv_recent_content.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_friends_add:

			Intent intent = new Intent();
			intent.setClass(this, AddFriends.class);
			// CLEAR_TOP: if AddFriends is already in the task, activities above it are removed and
			// that instance is brought forward instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			break;

		case R.id.ll_recent_content:

			// Expand on the first tap and collapse on the next, flipping the flag each time.
			if (ischick) {

				iv_recent_content.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.rotate_down));
				lv_recent_contact.setVisibility(View.VISIBLE);
				// Each expansion rebuilds the adapter for both lists, so opening one section also
				// resets the other's rows.
				startListView();
				ischick = false;

			} else {

				iv_recent_content.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.rotate_up));
				lv_recent_contact.setVisibility(View.GONE);
				ischick = true;
			}
			
			break;
		case R.id.ll_run_friends:

			if (onpress) {

				iv_run_friends.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.rotate_down));
				lv_my_runfriends.setVisibility(View.VISIBLE);
				startListView();
				onpress = false;

			} else {

				iv_run_friends.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.rotate_up));
				lv_my_runfriends.setVisibility(View.GONE);
				onpress = true;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 为ListView填入数据
	 */
	private void startListView() {
		mData = getData();
		// One adapter instance is shared by both list views.
		adapter = new FriendsListViewAdapter(this, mData);
		lv_recent_contact.setAdapter(adapter);
		lv_my_runfriends.setAdapter(adapter);
		// Only the recent-contacts list gets an item listener; it opens ChatActivity with no
		// extras, so every row leads to the same screen.
		lv_recent_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(RunFriends.this, ChatActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns ten empty HashMaps, so the adapter sees ten rows with no keys in them.
	 */
	public List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			list.add(map);
		}
		return list;
	}

}
