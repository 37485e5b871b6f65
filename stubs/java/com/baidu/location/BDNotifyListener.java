// Stand-in for the Baidu location SDK's BDNotifyListener: position reminder; the app sets no
// reminder position, so it is never called.
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
