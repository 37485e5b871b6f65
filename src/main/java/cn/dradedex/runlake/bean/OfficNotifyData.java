package cn.dradedex.runlake.bean;

/**
 * 官方通知
 */
public class OfficNotifyData {
	/**
	 * Read-only notice holder; NotifyListViewAdapter shows its content and formats the
	 * epoch-second addtime.
	 */
	private String id;
	private String content;
	/**
	 * Epoch seconds.
	 */
	private String addtime;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
