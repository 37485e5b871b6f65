/*
 * Calls View.postOnAnimation, an API 16 method, from a class marked TargetApi(16).
 */
package cn.dradedex.runlake.huanxin;

import android.annotation.TargetApi;
import android.view.View;

// Api 16 及以上的调用
@TargetApi(16)
public class SDK16 {
	public static  void postOnAnimation(View v, Runnable r){
		v.postOnAnimation(r);
	}

}
