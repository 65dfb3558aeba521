/*
 * Uploads one file as a POST through xUtils HttpUtils and reports the outcome to the caller's
 * Handler as a Message. Message.what is R.id.http_ok or R.id.http_error, and arg1 is 1 only when
 * the server answers with success 1.
 */
package com.telvilin.cstc.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvilin.cstc.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUploader {
	/**
	 * 上传图片
	 * @param url
	 * @param userid
	 * @param file
	 * @param handler
	 */
	  public static void upload(String url,String userid,File file, final Handler handler){
		  RequestParams params = new RequestParams();
		  // userid goes in the query string while the file goes in the request body under the name
		  // headpic.
		  params.addQueryStringParameter("userid",userid);
		  params.addBodyParameter("headpic",file);
		  HttpUtils http = new HttpUtils();
		  // send is asynchronous: upload returns at once and the result arrives later through the
		  // callback, so handler must be non-null and still valid then.
		  http.send(
				  HttpRequest.HttpMethod.POST,
				  url,
				  params,
				  new RequestCallBack<String>() {
				      @Override
				      public void onFailure(HttpException arg0, String arg1) {
		            	Message msg = new Message();
	            		msg.arg1 = 0;
						msg.what = R.id.http_error;
						handler.sendMessage(msg);
				      }
				      @Override
				      public void onSuccess(ResponseInfo<String> arg0) {
				            try {
				            	Message msg = new Message();
								// The body must be a JSON object with an integer success field.
								// Success 1 gives arg1 1 with obj set to the data value. Any other
								// number still gives http_ok but with arg1 0, so callers must
								// check arg1 as well as what.
								JSONObject jsonObject = new JSONObject(arg0.result);
								int success = jsonObject.getInt("success");
								if (success == 1) {
									msg.arg1 = 1;
									msg.obj  = jsonObject.get("data");
								} else {
									msg.arg1 = 0;
								}
								msg.what = R.id.http_ok;
								handler.sendMessage(msg);
							} catch (JSONException e) {
							  	Message msg = new Message();
		            			msg.arg1 = 0;
								msg.what = R.id.http_error;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
	            			
				      }
		         });
	  }
}
