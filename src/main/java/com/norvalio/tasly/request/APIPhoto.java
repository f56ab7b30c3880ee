/*
 * Sends image data for a user or for a prescription in blocking calls. Both methods reload the
 * token field from SharedPreferencesManager, build a JSON-like string around the caller's value
 * and post it on a worker thread. The reply is parsed with JSONHelper while the caller yields
 * until an AtomicBoolean is set; null comes back when the request or the parsing threw.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_Photo_Upload;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.JSONHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIPhoto {
	private String urlHost = "http://api.clinic.example/";
	/**
	 * Overwritten by each upload with the token read from read("user", "token").
	 */
	String token = "";

	public APIPhoto() {
	};

	/**
	 * 上传个人的图片
	 * 
	 * @param uid
	 * @param value
	 * @return
	 */
	public Response_Photo_Upload uploadPerson(String uid, String value,String type) {
		token = SharedPreferencesManager.getInstance().read("user", "token");
		// value and type are concatenated without JSONHelper.escape.
		final String params = "{uid:'" + uid + "','token':'" + token
				+ "','value':'" + value + "','type':'"+type+"'}";

		final String[] json = { "" };
		final Response_Photo_Upload[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {

			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(urlHost + "ChangeImage.aspx",
							params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_Photo_Upload.class);
					done.set(true);
				} catch (Exception ex) {
					// A failure still sets done, so the wait ends and null is returned.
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

	/**
	 * 上传处方的图片
	 * 
	 * @param uid
	 * @param chuFangId
	 * @param value
	 * @return
	 */
	public Model_Response2 uploadChuFang(String uid, String chuFangId,
			String value) {
		token = SharedPreferencesManager.getInstance().read("user", "token");
		// There is no type key here; chuFangId selects the prescription the value belongs to.
		final String params = "{uid:'" + uid + "','chuFangId':'" + chuFangId
				+ "','token':'" + token + "','value':'" + value + "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {

			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(urlHost + "ChangePrescriptionImage.aspx",
							params);
					res[0] = JSONHelper.parseObject(json[0],
							Model_Response2.class);
					done.set(true);
				} catch (Exception ex) {
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// Yields between checks and exits only after the worker has set done.
		while (true) {
			Thread.yield();
			if (done.get()) {
				break;
			}
		}
		return res[0];
	}

}
