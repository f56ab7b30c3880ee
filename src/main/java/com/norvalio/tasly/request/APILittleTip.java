/*
 * Fetches tips since lastDateTime with one blocking call. A worker thread posts the token and time
 * to the knowledge-list endpoint and parses the reply, while the caller yields until an
 * AtomicBoolean is set; null is returned on failure.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.response.Response_LittleTip_Info;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APILittleTip {
	/**
	 * Static, so every instance posts to the same base.
	 */
	private static String urlHost = "http://api.clinic.example/";

	public APILittleTip() {
	};

	/**
	 * 获取小贴士信息
	 * 
	 * @return
	 */
	public Response_LittleTip_Info getInfo(String lastDateTime) {
		// Only token and lastDateTime are sent; no uid is included, unlike the other request
		// classes.
		final String params = "{'token':'" + Method.getToken() + "','lastDateTime':'"+lastDateTime+"'}";
		final String[] json = { "" };
		//获取信息
		final Response_LittleTip_Info[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {

				try {
					json[0] = RequestService
							.GetRequestByPost(
									urlHost + "GetKnowledgeList.aspx",
									params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_LittleTip_Info.class);
					done.set(true);
				} catch (Exception ex) {
					// Ends the caller's wait on failure and leaves res[0] null.
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// busy-wait until the request thread has finished
		while (true) {
			Thread.yield();
			if (done.get()) {
				break;
			}
		}
		return res[0];
	}

}
