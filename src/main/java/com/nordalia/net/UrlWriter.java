/*
 * Sends a request string to a fixed server address as the form field "requestString", encoded as
 * UTF-8, and returns the reply body as text. Any failure during the exchange becomes a
 * BaseException with code "NET_ERROR", and an empty result becomes the default E001 exception.
 */
package com.nordalia.net;

import com.nordalia.po.Area;
import com.nordalia.po.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UrlWriter {
	public static final String serverAddress = "http://10.0.7.224:8082/QbabyService/MyServlet";
	public static final String uploadURL = "http://203.0.113.10:8080/QbabyService/Upload";
	public static void main(String[] args) {
		User user = new User();
		user.setName("demo_user");
		user.setPassword("PASSWORD_PLACEHOLDER");
		Area area=new Area();
		area.setId(101020100);
		user.setArea(area);
	}

	public static String write2Reply(String rpsMsgString) throws BaseException {

		String responseString = "";
		// A new client is created for every call and shut down in finally, so no connections are
		// kept between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(serverAddress);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("requestString", rpsMsgString));

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpResponse response = client.execute(request);
			// A status other than 200 leaves responseString empty, which leads to the empty-result
			// exception below.
			if (response.getStatusLine().getStatusCode() == 200) {
				responseString = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every exception becomes one network-busy error; the original cause is only printed
			// and is not attached.
			throw new BaseException("NET_ERROR", BaseException.NET_ERROR);
		} finally {
			client.getConnectionManager().shutdown();
		}
		// This check also catches a 200 reply with an empty body.
		if (responseString.equals("")) {
			throw new BaseException();
		}
		return responseString;

	}

}
