/*
 * User account calls: login, registration, profile fetch and update, insurance status, and a drug
 * purchase callback. Most methods follow one pattern: build a single-quoted JSON-like string, post
 * it on a worker thread, parse the reply, and spin the caller until an AtomicBoolean is set. They
 * return the parsed object, or null on failure. buyDurgOne instead sends a form-encoded POST on
 * the calling thread and reports the result to the MyHandler singleton as message 10 or 11.
 * convertStreamToString collects a stream's lines into one string.
 */
package com.norvalio.tasly.request;

import android.util.Log;

import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.model.response.Response_User_Add;
import com.norvalio.tasly.model.response.Response_User_Info;
import com.norvalio.tasly.model.response.Response_User_Login;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class APIUser {

	/**
	 * Base address joined with the endpoint names in login, register, getInfoByUid, update and
	 * getSHState.
	 */
	private String urlHost = "http://api.example/";
	/**
	 * Written only by update, from Method.getToken().
	 */
	String token = "";

	
	/**
	 * 登陆 - LOGIN
	 * @param sheBaoNum 社保号
	 * @param password 社保密码
	 */
	public Response_User_Login login(String sheBaoNum, String password) {

		// Only the password passes through JSONHelper.escape; sheBaoNum goes in unchanged between
		// quotes.
		final String params = "{'sheBaoNum':'" + sheBaoNum + "','passWord':'"+ JSONHelper.escape(password)+"'}";

		final Response_User_Login[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {

				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "Login.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_User_Login.class);
					
					done.set(true);
				} catch (Exception e) {
					// The flag is set even on failure, so login returns null instead of leaving
					// the caller waiting.
					done.set(true);
					e.getMessage();
				}
			};
		}.start();

		// 等待请求线程结束
		while (!done.get()) {
			Thread.yield();
		}

		return res[0];
	}
	
	
	/**
	 * 注册
	 * @param sheBaoNum 用户名
	 * @param email 邮箱
	 * @param passWord 密码
	 */
	public Response_User_Add register(String sheBaoNum, String email,String passWord) {

		// Email and password are escaped; sheBaoNum is not.
		final String params = "{'sheBaoNum':'" + sheBaoNum+ "','email':'" + JSONHelper.escape(email)
				+ "','passWord':'" + JSONHelper.escape(passWord) + "'}";
		final Response_User_Add[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "Register.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_User_Add.class);

					done.set(true);
				} catch (Exception e) {
					done.set(true);

					e.getMessage();
				}
			};
		}.start();

		while (!done.get()) {
			Thread.yield();
		}

		return res[0];
	}
	
	/**
	 * 购买慢特药
	 * @param insuranceID 保单号
	 * @param name 投保人姓名 
	 * @param telephone 投保人联系电话
	 * 
	 */
	public void buyDurgOne(String insuranceID, String name,String telephone) {
		// Map keys become the form field names; with a HashMap, the order of fields in the body is
		// not fixed.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("insuranceID", insuranceID);
		parmas.put("name", name);
		parmas.put("telephone", telephone);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://callback.example:8080/mente/api/callBackRecord");
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			for (Iterator<String> it = parmas.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				pairs.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		UrlEncodedFormEntity entity;
		try {
			// Encodes the pairs as UTF-8 form data; UnsupportedEncodingException is an
			// IOException, so it falls to the catch below.
			entity = new UrlEncodedFormEntity(pairs, "utf-8");
			httpPost.setEntity(entity);
			// Blocks the calling thread until the response arrives.
			HttpResponse response = client.execute(httpPost);
			Log.e("code", "code="+response.getStatusLine().getStatusCode());
			// Only status 204 counts as success and sends 10; any other status, for example 200,
			// sends 11.
			if (204==response.getStatusLine().getStatusCode()) {
				MyHandler.getInstance().sendEmptyMessage(10);
			}else {
				MyHandler.getInstance().sendEmptyMessage(11);
			}
		}  catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * The reader uses the platform default charset. readLine drops line terminators, so "a\nb"
	 * becomes "ab". The finally block closes the stream even after a read error, and text read up
	 * to that error is still returned.
	 */
	private String convertStreamToString(InputStream is){
		   BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		   StringBuilder sb = new StringBuilder();
		   String line = null;
		   try {
		      while ((line = reader.readLine()) != null) {
		    	  sb.append(line);
		     }
		   } catch (IOException e) {
		      e.printStackTrace();
		   } finally {
		      try {
		          is.close();
		      } catch (IOException e){
		         e.printStackTrace();
		      }
		   }
		   return sb.toString();
		}
	 
	
	/**
	 * 获取用户的详细信息
	 * @param uid
	 * @param time 日期
	 */
	public Response_User_Info getInfoByUid(String uid , String time) {
		
		// Uid and time come from the caller and the token from Method.getToken(); none of them are
		// escaped.
		final String params = "{'uid':'" + uid +"','token':'"+Method.getToken()+"','time':'"+ time +"'}";
		final Response_User_Info[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "GetUserInfo.aspx",params);
					
					// An empty reply skips parsing, so the method returns null, while done is
					// still set below.
					if (!json[0].isEmpty()) {
						res[0] = JSONHelper.parseObject(json[0],
								Response_User_Info.class);
					}
					
					done.set(true);
				} catch (Exception e) {
					done.set(true);
					e.getMessage();
				}
			};
		}.start();

		while (!done.get()) {
			Thread.yield();
		}

		return res[0];
	}
	
	/**
	 * 修改用户的信息
	 * @param user
	 */
	public Model_Response update(Model_User user) {
		
		
		// Kept in the field as well as placed in the parameters.
		token = Method.getToken();
		// Name, ID number and address detail are escaped; phones, phone types, sex and area go in
		// raw. All four photo fields are sent as empty strings.
		final String params = "{'uid':'"+ user.getUid() +"','token':'"+ token +"','name':'"+ JSONHelper.escape(user.getName()) 
							+"','shenFenZhengNum':'"+ JSONHelper.escape(user.getShenFenZhengNum()) +"','phone1':'"+ user.getPhone1()
							+"','phoneType1':'"+ user.getPhoneType1() +"','phone2':'"+ user.getPhone2()
							+"','phoneType2':'"+ user.getPhoneType2() +"','sex':'"+ user.getSex()
							+"','addressArea':'"+ user.getAddressArea() +"','addressDetail':'"+ JSONHelper.escape(user.getAddressDetail())
							
							+"'"
							+",'photoSheBao':'"
							+"','photoShenFenZheng':'"
							+"','photoShenFenZhengF':'"
							+"','photoMentTe':''"
							+"}";

		final Model_Response[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "ChangeUserInfo.aspx" ,params);
					res[0] = JSONHelper.parseObject(json[0],
							Model_Response.class);

					done.set(true);
				} catch (Exception e) {
					done.set(true);
					e.getMessage();
				}
			};
		}.start();

		while (!done.get()) {
			Thread.yield();
		}

		return res[0];
	}
	
	/**
	 * 获取参保的状态
	 */
	public Model_SHStep_GetSHState getSHState() {

		// Identifies the user only by the current uid and token.
		final String params = "{'uid':'" + Method.getUid() + "','token':'"+ Method.getToken() +"'}";
		final Model_SHStep_GetSHState[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {

				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "GetUserFlg.aspx",params);
					// The parsed insurance status is returned, or null if the post or the parse
					// threw.
					res[0] = JSONHelper.parseObject(json[0],
							Model_SHStep_GetSHState.class);
					
					done.set(true);
				} catch (Exception e) {
					done.set(true);
					e.getMessage();
				}
			};
		}.start();

		while (!done.get()) {
			Thread.yield();
		}

		return res[0];
	}
	
	
}
