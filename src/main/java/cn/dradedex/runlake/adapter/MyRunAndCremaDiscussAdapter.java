/*
 * Adds nothing to Tab3DiscussListAdapter; its constructor forwards the context and Comment list
 * unchanged.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;

import cn.dradedex.runlake.bean.Comment;

import java.util.List;

/**
 * 我的动态详情里的评论列表，与Tab3DiscussListAdapter相同
 */
public class MyRunAndCremaDiscussAdapter extends Tab3DiscussListAdapter {

	public MyRunAndCremaDiscussAdapter(Context context, List<Comment> mData) {
		super(context, mData);
	}
}
