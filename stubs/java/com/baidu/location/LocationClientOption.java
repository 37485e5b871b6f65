// Stand-in for the Baidu location SDK's LocationClientOption. Only the coordinate type is used
// ("bd09ll": fixes come back in BD-09); the other settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Every device fix is delivered, so the span is not needed. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setProdName(String name) {
	}
}
