/*
 * Sends HTTP requests and hands the results to callers. The two postAbsoluterUrl overloads and
 * getAbsoluterUrl share one static AsyncHttpClient. The header-taking overload and getAbsoluterUrl
 * each replace it with a new client, while the three-argument post reuses whatever client is
 * present, so headers added earlier stay on it. Asynchronous results arrive on the main looper and
 * are passed to the caller's Handler as a Message: what is 1 for success or -1 for failure, and
 * obj holds the response text. postAbsoluterUrltest instead posts a form synchronously with its
 * own DefaultHttpClient.
 */
package com.peltetra.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.peltetra.msdk.api.HostChecker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AppClientmayi {

	/**
	 * Shared by the postAbsoluterUrl overloads and getAbsoluterUrl; its settings and headers
	 * persist between calls that reuse it rather than create a new one.
	 */
	private static AsyncHttpClient client;
	
	/**
	 * Blocks the calling thread in execute until the server answers or a timeout hits; a null
	 * params map, an I/O error or any other exception lands in the catch block, which prints the
	 * stack trace.
	 */
	public static void postAbsoluterUrltest(final Context context, String url, HashMap<String, String> params) {
		 
		 try {
	           
	            LogUtil.d("请求："+url);
	           
	            HttpPost httpRequest = new HttpPost(url);

	            HttpClient hc = new DefaultHttpClient();
	           
	            // 附加信息
	            List<NameValuePair> myParams = new ArrayList<NameValuePair>();
	           
	            for (Map.Entry<String, String> entry : params.entrySet()) {  
	            	String mapKey = entry.getKey();  
	    			String mapValue = entry.getValue();  
	    			myParams.add(new BasicNameValuePair(mapKey, mapValue));
            	}  
	           
	            httpRequest.setEntity(new UrlEncodedFormEntity(myParams, HTTP.UTF_8));
	            
	            //设置连接超时和 Socket 超时
	            hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
	            // Together with the line above this allows 10000 ms to connect and 15000 ms of
	            // read inactivity; exceeding either throws into the catch block.
	            hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15*1000);
	            HttpResponse httpResponse = hc.execute(httpRequest);
	            int httpCode = httpResponse.getStatusLine().getStatusCode();
	            LogUtil.d("返回Code："+httpCode);
	            // Only status 200 counts as success; any other code, including other 2xx codes,
	            // takes the failure branch.
	            if (httpCode == 200) {
	                String content = EntityUtils.toString(httpResponse
	                            .getEntity());
	                System.err.println("--- SQ 请求成功 ----" + ",content: "
	                            + content);
	                Message msg = new Message();
	                msg.what = 1;
	                msg.obj = content == null ? "" : content; 
					
	            } else {
	                int statusCode = httpResponse.getStatusLine().getStatusCode();
	                System.err.println("--- SQ 请求失败 ----，statusCode:" + statusCode);
	                
	                Message msg = new Message();
	                msg.what = -1;
	                msg.obj = "";
	                
	            }
	        } catch (Exception e) {
	            System.err.println("--- SQ 请求出错 ----");
	            e.printStackTrace();
	            
	            Message msg = new Message();
	            msg.what = -1;
	            msg.obj = "";
	            
	        }
	 }
	
	/**
	 * headers must be non-null. A new client is created here, so headers from earlier calls are
	 * dropped. This map's entries go on this request and stay on the shared client for later
	 * three-argument posts.
	 */
	public static void postAbsoluterUrl(final String url, Map<String, String> headers,
			final RequestParams params, final Handler handler) {
		client = new AsyncHttpClient();
    	Iterator<String> iter = headers.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = headers.get(key);
			LogUtil.d("addHeader", "key -- " + key + " ,value -- " + value);
			client.addHeader(key, value);
		}
		
		// Delegation must come after the headers are added, because the overload below keeps an
		// existing client instead of creating one.
		postAbsoluterUrl(url, params, handler);
    }
	
	public static void postAbsoluterUrl(final String url, final RequestParams params,
			final Handler handler) {
		// Creates a client only when none exists yet; otherwise the one left by the last call is
		// reused, together with its headers.
		if(client==null){
			client = new AsyncHttpClient();
		}
        // Up to 3 retries with 5000 ms as the retry timeout, plus a 15000 ms connect timeout;
        // these are reapplied on every call because the client may be reused.
        client.setMaxRetriesAndTimeout(3, 5000);
        client.setConnectTimeout(15000);
		// Read at each call, so the header carries the value HostChecker holds at request time.
		client.addHeader("Is-Checked", HostChecker.isChecked.toString());
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
		// Passing the main looper makes onSuccess and onFailure run on the main thread, so the
		// caller's Handler receives its messages from there.
		client.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String errorLog = "StatusCode: " + statusCode + ", Header: " + Arrays.toString(headers) + ", ResponseBody: " + Arrays.toString(responseBody) + ", Throwable: " + error;
				LogUtil.e("HTTP 请求出错："+errorLog);
				if (error != null) {
					error.printStackTrace();
				}
				Message msg = new Message();
				msg.what = -1;
				String requestError = "";
				if (responseBody != null) {
					requestError = new String(responseBody);
					LogUtil.d("ZS requestError:" + requestError);	
				}
				// Prefers the server's body as the error text; if the body is null or empty, the
				// caller gets the composed errorLog instead, so obj is never an empty string here.
				msg.obj = !requestError.isEmpty() ? requestError : errorLog;
				// With a null handler the result is still logged; only the callback is skipped.
				if (handler != null) {
					handler.sendMessage(msg);
				}
				LogUtil.e(addSpecialTag("ApiError", params.toString()), "\n接口: " + url + "\n参数: " + new Gson().toJson(params.urlParams) + "\n\n请求: " + url + "?" + params.toString() + "\n响应: " + requestError);
            }

			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = new Message();
				msg.what = 1;
				String requestSuccess = "";
				if (responseBody != null) {
					requestSuccess = new String(responseBody);
				}
				msg.obj = requestSuccess;
				if (handler != null) {
					handler.sendMessage(msg);
				}

				LogUtil.i(addSpecialTag("ApiSuccess", params.toString()), "\n接口: " + url + "\n参数: " + new Gson().toJson(params.urlParams) + "\n\n请求: " + url + "?" + params.toString() + "\n响应: " + requestSuccess);
            }

		});
	}
	
	/**
	 * Prefixes defaultTag with a bracketed label when target contains one of the listed type
	 * values with '&' on both sides. Because both delimiters are required, "&type=login&" does not
	 * match inside "a=1&type=login_view&b=2", which yields "统计【login_view】ApiError". A type that
	 * is the first or last parameter lacks one '&' and gets the plain defaultTag.
	 */
	private static String addSpecialTag(String defaultTag, String target) {
		if (target.contains("&type=open&")) {
			return "统计【open】" + defaultTag;
		} else if (target.contains("&type=entry&")) {
			return "统计【entry】" + defaultTag;
		} else if (target.contains("&type=level&")) {
			return "统计【level】" + defaultTag;
		} else if (target.contains("&type=login&")) {
			return "统计【login】" + defaultTag;
		} else if (target.contains("&type=node&")) {
			return "统计【node】" + defaultTag;
		} else if (target.contains("&type=entry_before&")) {
			return "统计【entry_before】" + defaultTag;
		} else if (target.contains("&type=game_view&")) {
			return "统计【game_view】" + defaultTag;
		} else if (target.contains("&type=login_monitor&")) {
			return "统计【login_monitor】" + defaultTag;
		} else if (target.contains("&type=login_view&")) {
			return "统计【login_view】" + defaultTag;
		} else if (target.contains("&type=payfinish&")) {
			return "统计【payfinish】" + defaultTag;
		} else if (target.contains("&type=online&")) {
			return "统计【online】" + defaultTag;
		} else if (target.contains("&type=role&")) {
			return "统计【role】" + defaultTag;
		} else if (target.contains("&type=sdk_error&")) {
			return "统计【sdk_error】" + defaultTag;
		}
		return defaultTag;
	}
	
	/**
	 * Unlike the three-argument post, this always builds a fresh client and discards headers set
	 * by an earlier postAbsoluterUrl call; later three-argument posts then reuse this client.
	 */
	public static void getAbsoluterUrl(final String url, final RequestParams params,
			final Handler handler) {
		client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(3, 5000);
        client.setConnectTimeout(15000);
		client.addHeader("Is-Checked", HostChecker.isChecked.toString());
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
		client.get(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				LogUtil.d("--- zs 请求出错 ----，statusCode:" + statusCode);
				LogUtil.e("HTTP 请求出错："+"StatusCode: " + statusCode + ", Header: " + Arrays.toString(headers) + ", ResponseBody: " + Arrays.toString(responseBody) + ", Throwable: " + error);
				if (error != null) {
					error.printStackTrace();
				}
				Message msg = new Message();
				msg.what = -1;
				String content = "";
				if (responseBody != null) {
					content = new String(responseBody);
					LogUtil.d("ZS requestError:" + content);	
				}
				// Unlike the POST failure path, obj falls back to an empty string rather than the
				// error log when no body arrived.
				msg.obj = content;
				if (handler != null) {
					handler.sendMessage(msg);
				}
            }

			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = new Message();
				msg.what = 1;
				String content = "";
				if (responseBody != null) {
					content = new String(responseBody);
				}
				msg.obj = content;
				if (handler != null) {
					handler.sendMessage(msg);
				}
            }
		});
	}
}
