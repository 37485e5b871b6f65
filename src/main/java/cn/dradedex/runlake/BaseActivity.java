/*
 * Each subclass instance is added to ActivityCollery right after the framework's onCreate and
 * removed after its onDestroy, so subclasses that override these must call super to stay
 * registered.
 */
package cn.dradedex.runlake;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.dradedex.runlake.util.ActivityCollery;

/**
 * 所有界面的基类：创建时登记到ActivityCollery，销毁时注销，以便退出登录时关闭全部界面
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollery.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.removeActivity(this);
	}
}
