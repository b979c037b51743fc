/*
 * Sends form, JSON-body and multipart POST requests and returns each response as a string. Each
 * request goes either through one shared HttpClient instance or through static HttpsClient calls.
 * Which route is used is fixed once, when the class loads, from a configuration flag.
 */
package esign.util;

import esign.http.HttpClient;
import esign.http.HttpsClient;
import esign.model.PostParameter;
import esign.org.json.JSONObject;

import java.io.File;

public class ClientUtils {
	
	private static boolean isHttpRequest = false;
	
	private static HttpClient httpClient = null;
	
	static{
		// Only the value "0" selects the HttpClient route; any other value leaves httpClient null,
		// and every call then goes to HttpsClient.
		if (Oauth2Config.isHttpRequest.equals("0")) {
			isHttpRequest = true;
			httpClient = new HttpClient(); // 创建httpClient对象
		}
	}

	/**
	 * 对http请求进行封装
	 * @param params 请求参数
	 * @param httpurl  请求路径
	 */
	public String  post(PostParameter[] params, String httpurl) throws Exception {
      if (isHttpRequest) {
    	  // The HttpClient response is parsed into a JSON object and then turned back into its
    	  // string form.
    	  return httpClient.post(httpurl, params, false).asJSONObject().toString();
      } else {
		 return HttpsClient.post(httpurl, params);
	  }
	}
	
	/**
	 * 对http请求进行封装
	 * @param content 请求JSON格式参数
	 * @param httpurl  请求路径
	 */
	public String postBody(JSONObject content, String httpurl) throws Exception {
		if (isHttpRequest) {
			return httpClient.postBody(httpurl, content, false).asJSONObject().toString();
		} else {
			return HttpsClient.postBody(httpurl, content);
		}
	}
	
	/**
	 * Uses the same routing as post, and adds one file under the given part name.
	 */
	public String multPartPost(String url, PostParameter[] params, String fileParamName, File file) throws Exception{
		if (isHttpRequest) {
			return httpClient.multPartPost(url, params, fileParamName, file, false).asJSONObject().toString();
		} else {
			return HttpsClient.multPartPost(url, params, fileParamName, file);
		}
	}
}
