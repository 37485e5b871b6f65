/*
 * Parcelable record of six strings and one int, carrying an id, coordinates, two descriptions, a
 * score and a flag. writeToParcel and the Parcel constructor must use exactly the same field
 * order, because a Parcel is a plain sequence with no field names. CREATOR is the static hook
 * Android uses to rebuild instances from a Parcel.
 */
package cn.dradedex.runlake.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天空有礼列表
 * 
 */
public class SkyGiftCell implements Parcelable{
	private String id;
	/**
	 * Longitude and latitude stay strings here; no numeric parsing or range check is done.
	 */
	private String lng;
	private String lat;
	private String desc_one;
	private String desc_two;
	private String score;
	/**
	 * Written with writeInt; it holds zero when never set.
	 */
	private int is_has;
	public String getDesc_one() {
		return desc_one;
	}
	public void setDesc_one(String desc_one) {
		this.desc_one = desc_one;
	}
	public String getDesc_two() {
		return desc_two;
	}
	public void setDesc_two(String desc_two) {
		this.desc_two = desc_two;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getIs_has() {
		return is_has;
	}
	public void setIs_has(int is_has) {
		this.is_has = is_has;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	/**
	 * Returns 0, meaning the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id, lng, lat, desc_one, desc_two, score, then is_has. The Parcel constructor
		// reads the same order, so any new field must go into both at the same position.
		dest.writeString(id);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeString(desc_one);
		dest.writeString(desc_two);
		dest.writeString(score);
		dest.writeInt(is_has);
	}
	
	/**
	 * No-arg constructor leaves every string null and is_has zero, for filling through setters.
	 */
	public SkyGiftCell() {
		
	}
	/**
	 * Reads back in the writeToParcel order; the final readInt must match the final writeInt, or
	 * is_has gets a wrong value.
	 */
	public SkyGiftCell(Parcel dest) {
		this.id = dest.readString();
		this.lng = dest.readString();
		this.lat = dest.readString();
		this.desc_one = dest.readString();
		this.desc_two = dest.readString();
		this.score = dest.readString();
		this.is_has = dest.readInt();
	}
	
	/**
	 * Android looks up this public static field by name when unparceling. newArray sizes arrays
	 * for bulk reads, and createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SkyGiftCell> CREATOR=new Parcelable.Creator<SkyGiftCell>() {
		@Override
		public SkyGiftCell[] newArray(int size) {
			return new SkyGiftCell[size];
		}
		
		@Override
		public SkyGiftCell createFromParcel(Parcel source) {
			return new SkyGiftCell(source);
		}
	}; 
	
}
