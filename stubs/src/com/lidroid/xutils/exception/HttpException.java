// Replaces xUtils 2's HTTP part (com.lidroid.xutils): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The HTTP status code of the reply, 0 when no reply came. */
	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
