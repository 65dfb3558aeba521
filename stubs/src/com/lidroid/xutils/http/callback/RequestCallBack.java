// Replaces xUtils 2's HTTP part (com.lidroid.xutils): the callback of HttpUtils.send, called on the
// main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** A reply with a status below 300. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** No reply (msg is the error's message), or a reply with a status of 300 or more. */
	public abstract void onFailure(HttpException error, String msg);
}
