/*
 * App version lookups from the package manager and a form POST to the update check address in
 * ConstantUtil, returning the reply body.
 */
package com.nordalia.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Common {

	public static int getVerCode(Context context) {
		try {
			// -1 when the package lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty string when the package lookup throws.
			return "";
		}
	}

	//以表单方式提交到更新服务器，返回服务器的回复
	public static StringBuilder post_to_server(List<NameValuePair> vps) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(ConstantUtil.UPDATE_SERVER + ConstantUtil.UPDATE_CHECK_PATH);
		// The form fields are URL-encoded as UTF-8, and the reply is read as UTF-8 too.
		post.setEntity(new UrlEncodedFormEntity(vps, "UTF-8"));
		// Network or protocol failures propagate to the caller as exceptions.
		HttpResponse response = client.execute(post);
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		StringBuilder builder = new StringBuilder();
		// Lines are joined without separators, so a reply of several lines arrives as one run of
		// text.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			builder.append(line);
		}
		reader.close();
		return builder;
	}
}
