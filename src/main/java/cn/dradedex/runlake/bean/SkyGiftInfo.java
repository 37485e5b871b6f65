package cn.dradedex.runlake.bean;

/**
 * 天空有礼，旧名：即SkyGiftCell，坐标以double读出
 */
public class SkyGiftInfo extends SkyGiftCell {

	/**
	 * Double.valueOf throws NullPointerException for null and NumberFormatException for
	 * non-numeric text.
	 */
	public double getLatitude() {
		return Double.valueOf(getLat());
	}

	public double getLongitude() {
		return Double.valueOf(getLng());
	}
}
