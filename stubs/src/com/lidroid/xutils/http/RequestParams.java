// Replaces xUtils 2's HTTP part (com.lidroid.xutils): the parameters of a request: query string
// parameters go into the URL, file parameters into a multipart/form-data body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public List<String[]> getQueryStringParams() {
		return queryParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
