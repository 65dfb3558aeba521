// Replaces xUtils 2's HTTP part (com.lidroid.xutils): the reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/** The body of the reply. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
