/*
 * Lets the user search by keyword for people near the current position, lists the matches and
 * keeps a local copy of each match's profile. The search button checks for text, converts it with
 * Utils.gb2312ToUtf8, shows a spinner and sends one request carrying Myapp.code, the coordinates
 * held in Tab1Fragment and the keyword. A successful reply replaces the list, rebuilds the adapter
 * and starts a background thread that writes each person into the namemap table. Tapping a row
 * opens MyIntroduce with that person's data.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.NearbyFriendsListViewAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.NearByFriends;
import cn.dradedex.runlake.bean.NearByFriendsInfo;
import cn.dradedex.runlake.fragment.Tab1Fragment;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class AddFriends extends BaseActivity implements
		android.view.View.OnClickListener {
	private Context context;// 上下文对象
	private EditText et_query;// 查询输入
	private ImageButton ib_query_clear;// 搜索框文字清空按钮
	private Button btn_sure_search;// 搜索确定按钮
	/**
	 * Replaced on every successful search; item clicks index into whichever list is current.
	 */
	private List<NearByFriendsInfo> listNearByFriendsInfo;// 附近的人
	private ListView lv_nearby_friends;// 附近的人的listview
	private NearbyFriendsListViewAdapter nearbyFriendsListViewAdapter;// 附近的人的适配器
	private RequestQueue addFriendRequestQueue;// 网络加载的请求队列
	private ProgressDialog progressDialog;// 进度条
	private ImageView iv_goback;// 返回箭头
	private TextView tv_goback;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有title
		setContentView(R.layout.add_friends);
		context = this;
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that its dispatch threads end with the screen; requests still waiting
		// are then not delivered.
		addFriendRequestQueue.stop();
	}

	// 初始化变量
	private void init() {
		addFriendRequestQueue = Volley.newRequestQueue(context);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		et_query = (EditText) findViewById(R.id.et_query);
		ib_query_clear = (ImageButton) findViewById(R.id.ib_query_clear);
		btn_sure_search = (Button) findViewById(R.id.btn_sure_search);
		lv_nearby_friends = (ListView) findViewById(R.id.lv_nearby_friends);

	}

	// 设置监听
	private void setListener() {
		iv_goback.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		btn_sure_search.setOnClickListener(this);
		// Shows the clear button only while the box holds text. INVISIBLE keeps the button's space
		// in the layout, so the row does not shift. Clearing through ib_query_clear sets empty
		// text, which runs this watcher and hides the button again.
		et_query.addTextChangedListener(new TextWatcher() {// 文字输入改变之后的监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (TextUtils.isEmpty(s)) {
							ib_query_clear.setVisibility(View.INVISIBLE);
						} else {
							ib_query_clear.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		ib_query_clear.setOnClickListener(this);
	}

	// 设置的按钮的监听


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:// 左上角的返回按钮
			finish();
			break;
		case R.id.tv_goback:// 左上角的返回文字按钮
			finish();
			break;
		case R.id.btn_sure_search:// 确认查找
			String name = et_query.getText().toString();
			// An empty box stops here with a hint, before any dialog is shown or request is sent.
			if (TextUtils.isEmpty(name)) {
				Myapp.showToast("请输入你想搜索的内容..");
				return;
			}
			name = Utils.gb2312ToUtf8(name);
			showProgressDialog();

			getNearbyFriendsinfoWithKeys(name);// 通过keys关键字获取

			break;
		case R.id.ib_query_clear:// 清理搜索框中的文字
			et_query.setText("");
			break;
		}

	}

	// 初始化附近的人listview
	private void setListView() {
		nearbyFriendsListViewAdapter = new NearbyFriendsListViewAdapter(context,
				listNearByFriendsInfo);
		lv_nearby_friends.setAdapter(nearbyFriendsListViewAdapter);
		// 附近的人列表项的点击监听
		lv_nearby_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picture and name are read from the tapped row's own views, while id, sex and
				// hx_name come from the list entry at the same position.
				ImageView iv = (ImageView) view
						.findViewById(R.id.iv_friends_item_logo);
				Drawable drawable = iv.getDrawable();

				TextView tv_friends_item_name = (TextView) view
						.findViewById(R.id.tv_friends_item_name);
				String name = tv_friends_item_name.getText().toString();
				Myapp.e("nearbyactivity", "从控件中得到的名字" + name);

				NearByFriendsInfo nearByFriendsInfo = listNearByFriendsInfo
						.get(position);
				MyIntroduce.actionStart(context, nearByFriendsInfo.getId(),
						nearByFriendsInfo.getSex(),
						nearByFriendsInfo.getHx_name(), name, drawable, 1);
			}
		});
	}

	// 通过服务器传的关键字段keys查找
	private void getNearbyFriendsinfoWithKeys(String key) {
		// For example, with gpsLon 120.1 and gpsLat 30.2 the query reads "?code=" + code +
		// "&zuobiao=120.1,30.2&keys=" + key, with longitude first.
		String url = Constant.baseUrl + Constant.searchNearPeopleUrl + "?code="
				+ Myapp.code + "&zuobiao=";

		url = url + Tab1Fragment.gpsLon + "," + Tab1Fragment.gpsLat + "&keys="
				+ key;
		Myapp.e("addfriendurl", url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Dismissed before anything else so that every reply, including an empty
						// one, closes the spinner; an empty body then shows nothing further.
						dissProgressDialog();
						if (!TextUtils.isEmpty(response)) {
							Myapp.e("test", "附近的人结果:" + response);
							NearByFriends resultResponse = null;
							try {
								resultResponse = Myapp.gson.fromJson(
										response, NearByFriends.class);
							} catch (JsonSyntaxException e) {
								Myapp.e("addfriend", e.getMessage());
							}
							if (resultResponse != null
									&& resultResponse.isSuccess()) {
								listNearByFriendsInfo = resultResponse.getData();
								// The anonymous Runnable needs a final local reference, and this
								// one ties the thread to this result even if a later search
								// replaces the field.
								final List<NearByFriendsInfo> found = listNearByFriendsInfo;
								setListView();
								Myapp.e("addfriend", "附近的人集合数量:" + listNearByFriendsInfo.size());
								// Called on the main thread before the worker starts, so the
								// database setup comes before the thread's reads and writes.
								MyDateBaseUtils.createDb(context, Constant.dbname,
										1);// 创建数据库
								// Runs the per-person upsert off the main thread. Each person is
								// handled inside its own try, so one failure is logged and the
								// loop moves on to the next person.
								new Thread(new Runnable() {

									@Override
									public void run() {
										for (int i = 0; i < found
												.size(); i++) {
											NearByFriendsInfo tempInfo = found
													.get(i);
											try {
												Cursor tempCurspr = MyDateBaseUtils.getCursor("namemap","uid",tempInfo.getId());
												String tempStr;
												// An existing row whose uid equals the person's id
												// only has its logourl updated, and only when the
												// stored value is non-null and differs from the new
												// photo; a stored null is left as it is.
												if (tempCurspr.moveToFirst()){
													tempStr = tempCurspr.getString(tempCurspr.getColumnIndex("logourl"));
													tempCurspr.close();
													if (tempStr != null && !tempStr.equals(tempInfo.getPhoto())){
														ContentValues tempContentValues = new ContentValues();
														tempContentValues.put("logourl",tempInfo.getPhoto());
														int resultCount = MyDateBaseUtils.updateValue("namemap",tempContentValues,"uid=?",new String[]{tempInfo.getId()});
														if (resultCount > 0){
															Myapp.e("tab1","更新数据库成功");
														}else{
															Myapp.e("tab1","更新数据库失败");
														}
													}

												}else{
													// No row exists yet, so the cursor is closed and a
													// full row with all seven profile fields is
													// inserted.
													tempCurspr.close();
													ContentValues contentValues = new ContentValues();
													contentValues.put("uid",tempInfo.getId());
													contentValues.put("nickname",tempInfo.getNickname());
													contentValues.put("hx_name",tempInfo.getHx_name());
													contentValues.put("hx_sec",tempInfo.getHx_sec());
													contentValues.put("logourl",tempInfo.getPhoto());
													contentValues.put("sex",tempInfo.getSex());
													contentValues.put("xuanyan",tempInfo.getXuanyan());
													long rowId = MyDateBaseUtils.insert2Db("namemap",contentValues);
													if (rowId>0){
														Myapp.e("tab1","插入数据库成功:" +tempInfo.getId());
													}else{
														Myapp.e("tab1","插入数据库失败:" +tempInfo.getId());
													}

												}
											} catch (Exception e) {
												e.printStackTrace();
												Myapp.e("addfriend",
														e.getMessage());
											}

										}

									}
								}).start();

							} else {
								// Shows the server's own message when the reply parsed but was not
								// successful, and the generic text when parsing failed.
								Myapp.showToast(resultResponse == null ? "获取附近的人失败,请检查并重试.." : resultResponse.getMessage());
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("获取附近的人失败,请检查并重试..");
						dissProgressDialog();
					}
				});
		addFriendRequestQueue.add(stringRequest);
	}

	// 显示进度条
	private void showProgressDialog() {
		// The dialog is created on first use and reused for later searches.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在搜索..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	// 隐藏进度条
	private void dissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so both the success
		// and error paths can call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
