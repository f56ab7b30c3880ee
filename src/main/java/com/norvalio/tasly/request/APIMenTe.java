/*
 * Reads and updates a user's MenTe record on the server. Each call builds a single-quoted JSON
 * body and starts a worker thread that posts it through RequestService and parses the reply. The
 * calling thread then spins until the worker is done, so callers block just as they would on a
 * direct call. The worker's result comes back through one-element arrays, which the anonymous
 * thread can write because the array references are final.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_MentTe_Info;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIMenTe {

	private String urlHost = "http://api.clinic.example/";

	public APIMenTe() {
	}

	/**
	 * 获取门特信息
	 * @param uid
	 * @param lastDateTime
	 * @return
	 */
	public Response_MentTe_Info getInfoByUid(String uid, String lastDateTime) {
		final String params = "{'uid':'" + uid + "','token':'" + Method.getToken()
				+ "','lastDateTime':'" + lastDateTime + "'}";
		final String[] json = { "" };
		final Response_MentTe_Info[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(urlHost
							+ "GetSpecialDiseaseInfo.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_MentTe_Info.class);
					// done is set after success and after any caught exception, so the wait loop
					// below ends; on failure res[0] stays null.
					done.set(true);
				} catch (Exception ex) {
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// The loop yields between checks of done. res[0] is written before done.set(true), so once
		// the AtomicBoolean reads true the parsed result is visible here.
		while (true) {
			Thread.yield();
			if (done.get()) {
				break;
			}
		}
		return res[0];
	}

	/**
	 * 修改门特信息
	 * @param uid
	 * @param menTe
	 * @return
	 */
	public Model_Response2 update(String uid, Model_MenTe menTe) {
		final String params = "{'uid':'" + uid + "','token':'" + Method.getToken()
				+ "','bingZhong':'" + menTe.getBingZhong() + "','yongYaoShi':'"
				+ JSONHelper.escape(menTe.getYongYaoShi()) + "','allergy':'" + menTe.getAllergy()
				+ "','time':'" + menTe.getTime() + "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(urlHost
							+ "ChangeSpecialDiseaseInfo.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Model_Response2.class);
					done.set(true);
				} catch (Exception ex) {
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		while (true) {
			Thread.yield();
			if (done.get()) {
				break;
			}
		}
		return res[0];
	}
}
