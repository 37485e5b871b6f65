/*
 * Mutable holder for one selectable gallery image, exposed through public fields with no
 * accessors.
 */
package cn.dradedex.runlake.bean;

/**
 * 
 * 自定义的图片选择
 */
public class CustomGallery {
	public String sdcardPath;
	public int drawableRes;
	/**
	 * Starts unselected, and callers change it directly.
	 */
	public boolean isSeleted = false;
}
