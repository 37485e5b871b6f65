/*
 * Holds two static lists of open activities so that a whole group can be closed at once. An
 * activity may be in both lists, and removing it from one leaves the other as it is.
 */
package cn.dradedex.runlake.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 界面管理：activities是所有BaseActivity（退出登录时全部关闭），
 * sonActivities是完善资料向导的各步（完成时一起关闭）
 */
public class ActivityCollery {
	private static List<Activity> activities = new ArrayList<Activity>();
	private static List<Activity> sonActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		finish(activities);
	}

	public static void sonAddActivity(Activity activity) {
		sonActivities.add(activity);
	}

	public static void sonRemoveActivity(Activity activity) {
		sonActivities.remove(activity);
	}

	public static void sonFinishAll() {
		finish(sonActivities);
	}

	/**
	 * Works on a copy: finish() may lead to a remove call while the loop runs.
	 */
	private static void finish(List<Activity> list) {
		for (Activity activity : new ArrayList<Activity>(list)) {
			// Activities that are already closing are skipped, so finish is called on each one
			// only once.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied at once, even before any of the remove calls arrive.
		list.clear();
	}
}
