package com.telvilin.cstc.net;

/**
 * 接口请求回调
 */
public interface InterfaceJSONGet {
	/**
	 * @param resultCode the code given with JSONGet.setResultCode
	 * @param result the reply body, null when the request failed
	 */
	void getCallback(int resultCode, String result);
}
