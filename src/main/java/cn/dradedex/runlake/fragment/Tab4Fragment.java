/*
 * Shows the signed-in user's nickname, motto, points and avatar from the app-wide user info
 * response, and sends taps on its entries to other screens. Each resume draws the cached data at
 * once, then fetches fresh user info and redraws if the request succeeds. Other code updates the
 * unread message badge through a static main-looper handler, by sending what=1 with the count in
 * arg1. The handler writes to a static TextView that onCreateView sets.
 */
package cn.dradedex.runlake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.MyGet;
import cn.dradedex.runlake.MyIntroduce;
import cn.dradedex.runlake.MyRunAndCrema;
import cn.dradedex.runlake.MySet;
import cn.dradedex.runlake.Notify;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.RunList;
import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetMyShareData;
import cn.dradedex.runlake.bean.GetUserInfoResponse;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.bean.PersonInfo;
import cn.dradedex.runlake.huanxin.Talk;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * "我的"：个人资料与各个入口
 */
public class Tab4Fragment extends Fragment implements View.OnClickListener {
	// 自己的资料(个人简介界面先读它，为空则向服务器获取)
	public static PersonInfo info;
	// 我的边跑边拍(MyRunAndCrema读写)
	public static List<GetMyShareData> mysharedata;
	/**
	 * Static so the static handler can reach it. It is null until the view is created, which the
	 * handler checks.
	 */
	private static TextView tv_tab4_message_noreadcount;
	// what=1: arg1为未读消息数
	public static Handler tab4Handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && tv_tab4_message_noreadcount != null) {
				tv_tab4_message_noreadcount.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
				// A count of 0 hides the badge. Counts of 100 or more show as "99+": 7 shows "7",
				// 150 shows "99+".
				tv_tab4_message_noreadcount.setText(msg.arg1 < 100 ? msg.arg1 + "" : "99+");
			}
		}
	};

	private View parent;
	private RequestQueue mQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.tab4_fragment, container, false);
		mQueue = Volley.newRequestQueue(getActivity());
		tv_tab4_message_noreadcount = (TextView) parent.findViewById(R.id.tv_tab4_message_noreadcount);
		// Every id must exist in the layout, because findViewById's result is used without a null
		// check.
		int[] ids = { R.id.rl_personal, R.id.iv_run_list, R.id.tv_run_list, R.id.iv_run_andcrame,
				R.id.tv_run_andcrame, R.id.iv_myget, R.id.tv_myget, R.id.ll_runfriends, R.id.set, R.id.notify };
		for (int id : ids) {
			parent.findViewById(id).setOnClickListener(this);
		}
		return parent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Filled from the cache first, so the screen has data before the request returns.
		fill();
		// 积分等资料在跑步、礼包、勋章后会变，重新获取
		mQueue.add(new StringRequest(Constant.baseUrl + Constant.getUserInfoUrl + "?code=" + Myapp.code, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				GetUserInfoResponse userInfoResponse = Utils.fromJson2GetUserInfoResponse(response);
				if (userInfoResponse != null && userInfoResponse.isSuccess()) {
					// Stored app-wide before fill, because fill reads only
					// Myapp.getUserInfoResponse.
					Myapp.getUserInfoResponse = userInfoResponse;
					fill();
				}
			}
		}, null));
	}

	private void fill() {
		GetUserInfoResponseData data = userInfo();
		// With no user info yet, the views keep their layout defaults.
		if (data != null) {
			((TextView) parent.findViewById(R.id.tv_personal_signin)).setText(data.getNickname());
			((TextView) parent.findViewById(R.id.tv_personal_signin_intrdduce)).setText(data.getXuanyan());
			((TextView) parent.findViewById(R.id.tv_jifen)).setText("我的积分:" + data.getTotal_score());
			ImageLoader.getInstance().displayImage(data.getLogourl(), (ImageView) parent.findViewById(R.id.iv_personal_image));
		}
	}

	private GetUserInfoResponseData userInfo() {
		// Returns null until a response has been stored.
		return Myapp.getUserInfoResponse == null ? null : Myapp.getUserInfoResponse.getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_personal:
			GetUserInfoResponseData data = userInfo();
			// The personal page opens only once user info is loaded. Earlier taps do nothing.
			if (data != null) {
				MyIntroduce.actionStart(getActivity(), data.getId(), data.getSex(), Myapp.getUserName(), 0);
			}
			break;
		case R.id.iv_run_list:
		case R.id.tv_run_list:
			startActivity(new Intent(getActivity(), RunList.class));
			break;
		case R.id.iv_run_andcrame:
		case R.id.tv_run_andcrame:
			MyRunAndCrema.actionStart(getActivity());
			break;
		case R.id.iv_myget:
		case R.id.tv_myget:
			startActivity(new Intent(getActivity(), MyGet.class));
			break;
		case R.id.ll_runfriends:
			Talk.actionStart(getActivity());
			break;
		case R.id.set:
			startActivity(new Intent(getActivity(), MySet.class));
			break;
		case R.id.notify:
			startActivity(new Intent(getActivity(), Notify.class));
			break;
		}
	}
}
