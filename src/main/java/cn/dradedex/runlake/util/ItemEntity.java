/*
 * Subclasses ImageEntity, hands both constructor arguments to it and adds nothing of its own.
 */
package cn.dradedex.runlake.util;

import java.util.ArrayList;

/**
 * Gridview中数据类实体，旧名：即ImageEntity
 */
public class ItemEntity extends ImageEntity {

	public ItemEntity(ArrayList<String> imageUrls, String myfriends) {
		super(imageUrls, myfriends);
	}
}
