// Replaces xUtils 2's HTTP part (com.lidroid.xutils): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
