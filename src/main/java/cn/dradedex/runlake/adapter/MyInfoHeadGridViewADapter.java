/*
 * Has no behaviour of its own; binding is HeadGridViewADapter's photo-or-logourl avatar logic.
 */
package cn.dradedex.runlake.adapter;

import android.content.Context;

import cn.dradedex.runlake.bean.Zan;

import java.util.List;

/**
 * 我的动态详情里的点赞头像，与HeadGridViewADapter相同
 */
public class MyInfoHeadGridViewADapter extends HeadGridViewADapter {

	public MyInfoHeadGridViewADapter(Context context, List<Zan> mData) {
		super(context, mData);
	}
}
