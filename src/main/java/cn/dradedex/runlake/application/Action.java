/*
 * Holds two intent action strings, for single and multiple picking.
 */
package cn.dradedex.runlake.application;

/**
 * 常量
 * 
 */
public class Action {

	public static final String ACTION_PICK = "cn.bill.runlake.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "cn.bill.runlake.ACTION_MULTIPLE_PICK";
}
