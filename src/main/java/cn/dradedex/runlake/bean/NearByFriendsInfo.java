/*
 * Friend plus xuanyan, juli, lat, lng and ages, made Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel writes all eleven strings in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package cn.dradedex.runlake.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近的跑友（好友的资料加上距离、位置等）
 */
public class NearByFriendsInfo extends Friend implements Parcelable {
	private String xuanyan;
	/**
	 * Distance in metres.
	 */
	private String juli;
	private String lat;
	private String lng;
	private String ages;

	public String getXuanyan() {
		return xuanyan;
	}

	public String getJuli() {
		return juli;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAges() {
		return ages;
	}

	/**
	 * Returns 0 because only strings are written and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout. A new field needs a write appended here and a read at
		// the same position in the Parcel constructor; otherwise every later field shifts.
		dest.writeString(getId());
		dest.writeString(getHx_name());
		dest.writeString(getHx_sec());
		dest.writeString(getNickname());
		dest.writeString(getPhoto());
		dest.writeString(getSex());
		dest.writeString(xuanyan);
		dest.writeString(juli);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(ages);
	}

	/**
	 * Needed explicitly, because declaring the Parcel constructor removes the implicit no-argument
	 * one.
	 */
	public NearByFriendsInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public NearByFriendsInfo(Parcel source) {
		setId(source.readString());
		setHx_name(source.readString());
		setHx_sec(source.readString());
		setNickname(source.readString());
		setPhoto(source.readString());
		setSex(source.readString());
		this.xuanyan = source.readString();
		this.juli = source.readString();
		this.lat = source.readString();
		this.lng = source.readString();
		this.ages = source.readString();
	}

	/**
	 * Android looks this field up by the exact name CREATOR when unparcelling; newArray backs
	 * typed array reads.
	 */
	public static final Parcelable.Creator<NearByFriendsInfo> CREATOR = new Parcelable.Creator<NearByFriendsInfo>() {
		@Override
		public NearByFriendsInfo[] newArray(int size) {
			return new NearByFriendsInfo[size];
		}

		@Override
		public NearByFriendsInfo createFromParcel(Parcel source) {
			return new NearByFriendsInfo(source);
		}
	};
}
