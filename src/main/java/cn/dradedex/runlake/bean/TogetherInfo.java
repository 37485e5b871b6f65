/*
 * Parcelable record of eleven string fields with getters and setters, so instances can be passed
 * between Android components. writeToParcel writes the fields in one fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR connects that constructor to the
 * framework. Every field is written with writeString, so a null value comes back as null after the
 * round trip.
 */
package cn.dradedex.runlake.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 约跑信息
 * 
 */
public class TogetherInfo implements Parcelable{
	private String id;
	private String name;
	/**
	 * Fields ending in _one and _two form two parallel groups, each with child_name, picurl and
	 * desc.
	 */
	private String child_name_one;
	private String picurl_one;
	private String desc_one;
	private String child_name_two;
	private String picurl_two;
	private String desc_two;
	private String six_time;
	private String zuobiao;
	/**
	 * Declared last and also written and read last, after zuobiao, in the parcel order.
	 */
	private String xunzhang_id ;
	
	
	public String getXunzhang_id() {
		return xunzhang_id;
	}
	public void setXunzhang_id(String xunzhang_id) {
		this.xunzhang_id = xunzhang_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChild_name_one() {
		return child_name_one;
	}
	public void setChild_name_one(String child_name_one) {
		this.child_name_one = child_name_one;
	}
	public String getPicurl_one() {
		return picurl_one;
	}
	public void setPicurl_one(String picurl_one) {
		this.picurl_one = picurl_one;
	}
	public String getDesc_one() {
		return desc_one;
	}
	public void setDesc_one(String desc_one) {
		this.desc_one = desc_one;
	}
	public String getChild_name_two() {
		return child_name_two;
	}
	public void setChild_name_two(String child_name_two) {
		this.child_name_two = child_name_two;
	}
	public String getPicurl_two() {
		return picurl_two;
	}
	public void setPicurl_two(String picurl_two) {
		this.picurl_two = picurl_two;
	}
	public String getDesc_two() {
		return desc_two;
	}
	public void setDesc_two(String desc_two) {
		this.desc_two = desc_two;
	}
	public String getSix_time() {
		return six_time;
	}
	public void setSix_time(String six_time) {
		this.six_time = six_time;
	}
	public String getZuobiao() {
		return zuobiao;
	}
	public void setZuobiao(String zuobiao) {
		this.zuobiao = zuobiao;
	}
	
	/**
	 * Returns 0, meaning no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven writes in declaration order; the Parcel constructor must read exactly this
		// sequence. For example, swapping the name and child_name_one writes would give each field
		// the other's value on the receiving side.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(child_name_one);
		dest.writeString(picurl_one);
		dest.writeString(desc_one);
		dest.writeString(child_name_two);
		dest.writeString(picurl_two);
		dest.writeString(desc_two);
		dest.writeString(six_time);
		dest.writeString(zuobiao);
		dest.writeString(xunzhang_id);
	}
	
	/**
	 * No-arg constructor leaves all fields null, for building instances through setters.
	 */
	public TogetherInfo() {
		
	}
	
	/**
	 * Reads fields back in the writeToParcel order. Adding a field means inserting it at the same
	 * position in both methods, or every later field shifts by one.
	 */
	public TogetherInfo(Parcel source) {
		this.id = source.readString();
		this.name = source.readString();
		this.child_name_one = source.readString();
		this.picurl_one = source.readString();
		this.desc_one = source.readString();
		this.child_name_two = source.readString();
		this.picurl_two = source.readString();
		this.desc_two = source.readString();
		this.six_time = source.readString();
		this.zuobiao = source.readString();
		this.xunzhang_id = source.readString();
	}
	
	/**
	 * Framework hook looked up by name. newArray allocates typed arrays for bulk unparceling, and
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<TogetherInfo> CREATOR=new Parcelable.Creator<TogetherInfo>() {
		@Override
		public TogetherInfo[] newArray(int size) {
			return new TogetherInfo[size];
		}
		
		@Override
		public TogetherInfo createFromParcel(Parcel source) {
			return new TogetherInfo(source);
		}
	}; 
	
	
}
