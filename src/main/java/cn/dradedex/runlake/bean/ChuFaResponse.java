/*
 * Response subtype wrapping a list of ChuFaResponseCell entries in data, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 活动的部分
 * 
 */
public class ChuFaResponse extends Response{
 private List<ChuFaResponseCell> data;

public List<ChuFaResponseCell> getData() {
	return data;
}

public void setData(List<ChuFaResponseCell> data) {
	this.data = data;
}
 
}
