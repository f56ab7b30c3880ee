/*
 * Posts a feedback text with the user's uid and token as a single-quoted JSON body and maps the
 * server's reply onto a response model.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

public class APIFeedback {

	private String urlHost = "http://api.example/";

	public APIFeedback() {
	}

	/**
	 * 提交意见反馈（游客的uid、token为空）；在子线程中调用
	 * @param text 反馈内容
	 * @return 网络失败时为null
	 */
	public Model_Response add(String text) {
		String params = "{'uid':'" + Method.getUid() + "','token':'" + Method.getToken()
				+ "','text':'" + JSONHelper.escape(text) + "'}";
		try {
			// Network and parsing exceptions alike are caught, so a reply that cannot be parsed
			// also yields null.
			return JSONHelper.parseObject(RequestService.GetRequestByPost(urlHost
					+ "AddFeedback.aspx", params), Model_Response.class);
		} catch (Exception ex) {
			ex.getMessage();
			return null;
		}
	}
}
