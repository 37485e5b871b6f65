/*
 * Shows the nearby-friends list that Tab1Fragment loads, with a live search box over it. On create
 * the activity registers a receiver for four loading broadcasts, then checks Tab1Fragment's static
 * list and nearbyFriendState to decide whether to bind the list at once, show a spinner or show a
 * toast. Later broadcasts dismiss the spinner and rebind the list. The data is never copied here:
 * each setListView call builds a new adapter straight from Tab1Fragment.listNearByFriendsInfo, so
 * the fragment owns the list. Tapping a row opens MyIntroduce with that friend's details and
 * avatar.
 */
package cn.dradedex.runlake;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.NearbyFriendsListViewAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.NearByFriendsInfo;
import cn.dradedex.runlake.fragment.Tab1Fragment;

import java.util.ArrayList;
import java.util.List;

public class NearByFriendsActivity extends BaseActivity {

	/**
	 * Broadcast actions sent by whatever loads the list, so an open screen can follow the load's
	 * progress.
	 */
	public static final String loading_action = "nearbyfriend_loading";
	public static final String loadover_action = "nearbyfriend_loadover";
	public static final String zero_action = "nearbyfriendzero";
	public static final String load_error = "nearbyfriend_loaderror";
	private ListView lv_nearby_friends;
	private NearbyFriendsListViewAdapter nearbyFriendsListViewAdapter;
	private List<NearByFriendsInfo> nearbyfriendsList = new ArrayList<NearByFriendsInfo>();
	private Context context;
	private ProgressDialog progressDialog;
	private ImageView iv_back;
	// searchview
	private EditText et_query;
	private ImageButton ib_clear;
	private InputMethodManager inputMethodManager;

	/**
	 * Maps loading to showing the spinner; zero and loadover both dismiss it and rebuild the list;
	 * load_error and any other action only dismiss it.
	 */
	private BroadcastReceiver nearByFriendBS = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			if (str.equals(NearByFriendsActivity.loading_action)) {
				NearByFriendsActivity.this.showProgressDialog();
			} else if (str.equals(NearByFriendsActivity.zero_action)) {
				NearByFriendsActivity.this.dissProgressDialog();
				NearByFriendsActivity.this.setListView();
			} else if (str.equals(NearByFriendsActivity.loadover_action)) {
				NearByFriendsActivity.this.dissProgressDialog();
				NearByFriendsActivity.this.setListView();
			} else {
				NearByFriendsActivity.this.dissProgressDialog();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_friends_listview);
		context = this;
		// register Broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction(NearByFriendsActivity.loading_action);
		filter.addAction(NearByFriendsActivity.loadover_action);
		filter.addAction(NearByFriendsActivity.zero_action);
		filter.addAction(NearByFriendsActivity.load_error);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(nearByFriendBS, filter);
		initView();
		initEvent();
	}

	protected void onDestroy() {
		// Releases the receiver registered in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(nearByFriendBS);
		super.onDestroy();
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, NearByFriendsActivity.class);
		context.startActivity(intent);
	}

	private void initView() {
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		lv_nearby_friends = (ListView) this
				.findViewById(R.id.lv_nearby_friends);
		// 启用过滤
		lv_nearby_friends.setTextFilterEnabled(true);

		iv_back = (ImageView) this.findViewById(R.id.iv_left_icon);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索控件 等初始化
		et_query = (EditText) this.findViewById(R.id.et_query);
		ib_clear = (ImageButton) this.findViewById(R.id.ib_query_clear);
		ib_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides this button.
				NearByFriendsActivity.this.et_query.getText().clear();
				hideSoftKeyboard();
			}
		});
		et_query.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters only when the fragment has data, the same list setListView hands to the
				// adapter; the Filter does its matching asynchronously.
				if (Tab1Fragment.listNearByFriendsInfo != null) {
					nearbyFriendsListViewAdapter.getFilter().filter(s);
				}
				// The clear button shows only while there is text, e.g. typing "a" shows it and
				// deleting that "a" hides it again.
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable edit) {
			}
		});
	}

	private void initEvent() {
		// If the fragment already holds a list it is bound immediately and nearbyFriendState is
		// not checked at all.
		if (Tab1Fragment.listNearByFriendsInfo != null) {
			setListView();
		} else {
			// Otherwise the state picks the UI: 0 shows the spinner and waits for a broadcast, 1
			// binds the list, 2 toasts that there are no nearby friends, 3 toasts that loading
			// failed.
			if (Tab1Fragment.nearbyFriendState == 0) {
				showProgressDialog();
			} else if (Tab1Fragment.nearbyFriendState == 1) {
				dissProgressDialog();
				setListView();
			}
			if (Tab1Fragment.nearbyFriendState == 2) {
				dissProgressDialog();
				Myapp.showToast("当前没有附近的好友哟..");
			}
			if (Tab1Fragment.nearbyFriendState == 3) {
				dissProgressDialog();
				Myapp.showToast("加载附近的好友失败,请检查并重试..");
			}
		}

	}

	/**
	 * Rebuilds the adapter from the fragment's current static list on every call, so a rebind
	 * after a broadcast shows whatever the fragment holds at that moment.
	 */
	private void setListView() {
		// 初始化ui-->添加监听-->设置listview的Adapter
		nearbyFriendsListViewAdapter = new NearbyFriendsListViewAdapter(context,
				Tab1Fragment.listNearByFriendsInfo);
		lv_nearby_friends.setAdapter(nearbyFriendsListViewAdapter);
		lv_nearby_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {
				// Avatar and name are taken from the tapped row's views, so MyIntroduce receives
				// the exact drawable already on screen.
				ImageView iv = (ImageView) view
						.findViewById(R.id.iv_friends_item_logo);
				Drawable drawable = iv.getDrawable();

				TextView tv_friends_item_name = (TextView) view
						.findViewById(R.id.tv_friends_item_name);
				String name = tv_friends_item_name.getText().toString();
				Myapp.e("nearbyactivity", "从控件中得到的名字" + name);
				// Id, sex and hx name come from the adapter's item at the tapped position.
				NearByFriendsInfo nearByFriendsInfo = nearbyFriendsListViewAdapter
						.getItem(positon);
				MyIntroduce.actionStart(NearByFriendsActivity.this.context,
						nearByFriendsInfo.getId(),
						nearByFriendsInfo.getSex(),
						nearByFriendsInfo.getHx_name(),
						name, drawable,1);
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already in a hidden input state and some
		// view has focus, since the manager needs that view's window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showProgressDialog() {
		// The dialog is built once and reused, so repeated loading broadcasts just show the same
		// dialog again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载附近的人列表..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	private void dissProgressDialog() {
		// Does nothing when no dialog was ever made or it is already hidden, so every broadcast
		// branch can call it freely.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
