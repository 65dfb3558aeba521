package com.telvilin.cstc.service;

import android.os.Handler;

import com.telvilin.cstc.utils.DataUploader;

import java.io.File;

/**
 * 服务器接口调用
 */
public class YBXApi {

	/**
	 * 上传当前用户的头像. The handler gets R.id.http_ok (arg1 1 and obj the new picture URL on
	 * success) or R.id.http_error, as DataUploader posts them.
	 */
	public static void saveHead(File file, Handler handler) {
		DataUploader.upload(ServerIP.UPLOADHEAD, UserService.getUser().getUserId(), file, handler);
	}
}
