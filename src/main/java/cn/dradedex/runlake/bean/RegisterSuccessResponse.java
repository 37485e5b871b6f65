/*
 * Response subtype holding one RegisterSuccessResponseData; its data field is public as well as
 * reachable through accessors.
 */
package cn.dradedex.runlake.bean;

public class RegisterSuccessResponse extends Response {
	public RegisterSuccessResponseData data;

	public RegisterSuccessResponseData getData() {
		return data;
	}

	public void setData(RegisterSuccessResponseData data) {
		this.data = data;
	}

	
}
