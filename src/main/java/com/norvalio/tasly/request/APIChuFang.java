/*
 * Makes blocking calls for prescription records: fetch base info since a time, replace a
 * prescription's product list, update or add its base info, and delete one. Each method except
 * delete first reloads the shared token field with read("user", "token") on
 * SharedPreferencesManager. It then builds a single-quoted JSON-like string, posts it on a worker
 * thread through RequestService and parses the reply with JSONHelper. The caller yields in a loop
 * on an AtomicBoolean that the worker sets after success or in its catch, so a failed call returns
 * null. delete uses the token its caller passes instead.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_ChuFang_Add;
import com.norvalio.tasly.model.response.Response_ChuFang_BaseInfo;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.JSONHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIChuFang {

	/**
	 * Base for updateProduct, updateBaseInfo, addChuFang and delete; getBaseInfo posts to a full
	 * literal URL instead.
	 */
	private String urlHost = "http://api.clinic.example/";
	/**
	 * Shared across calls on the same instance and overwritten by every method except delete, so
	 * it holds the token read by the latest such call.
	 */
	String token = "";

	public APIChuFang() {
	}

	/**
	 * 获取处方的基本信息（不包括产品信息）
	 * 
	 * @return
	 */
	public Response_ChuFang_BaseInfo getBaseInfo(String uid, String lastDateTime) {
		token = SharedPreferencesManager.getInstance().read("user", "token");
		final String params = "{'uid':'" + uid + "','token':'" + token
				+ "','lastDateTime':'" + lastDateTime + "'}";
		final String[] json = { "" };
		final Response_ChuFang_BaseInfo[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService
							.GetRequestByPost(
									"http://api.clinic.example/GetPrescriptionList.aspx",
									params);

					res[0] = JSONHelper.parseObject(json[0],
							Response_ChuFang_BaseInfo.class);
					done.set(true);
				} catch (Exception ex) {
					done.set(true);
					// Unlike the other methods here, a failure is printed as a stack trace; res[0]
					// stays null either way.
					ex.printStackTrace();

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
	 * 修改处方的产品信息
	 * 
	 * @return
	 */
	public Model_Response2 updateProduct(String uid, Model_ChuFang chuFang) {
		Model_Response2 response = null;
		token = SharedPreferencesManager.getInstance().read("user", "token");
		// Without products, no request is sent and null is returned, the same value a failed
		// request gives.
		if (chuFang.getProducts() != null && chuFang.getProducts().size() > 0) {
			String proJson = "[";
			for (Model_Product p : chuFang.getProducts()) {
				// Each entry ends with a comma; for example, ids 7 and 9 give
				// [{'productId':'7'},{'productId':'9'}, before trimming.
				proJson += "{'productId':'" + p.getProductId() + "'},";
			}
			// Drops that trailing comma. The size check above guarantees there is one, so the
			// opening bracket is never cut off.
			proJson = proJson.substring(0, proJson.length() - 1);
			proJson += "]";

			// products is inserted as a raw array, not as a quoted string.
			final String params = "{'uid':'" + uid + "','token':'" + token
					+ "','chuFangId':'" + chuFang.getChuFangId()
					+ "','products':" + proJson + "}";
			final String[] json = { "" };
			final Model_Response2[] res = { null };
			final AtomicBoolean done = new AtomicBoolean();
			new Thread() {
				@Override
				public void run() {
					try {
						// Built from urlHost, so changing that field redirects this call and the
						// later ones.
						json[0] = RequestService.GetRequestByPost(urlHost
								+ "ChangePrescriptionProduct.aspx", params);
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
			response = res[0];
		}
		return response;
	}

	/**
	 * 修改处方基本信息
	 * 
	 * @param uid
	 * @param chuFang
	 * @return
	 */
	public Model_Response2 updateBaseInfo(String uid, Model_ChuFang chuFang) {
		token = SharedPreferencesManager.getInstance().read("user", "token");
		// image is always sent empty; doctor, zhenDuanInfo and info are escaped, while hospital
		// and time are not.
		final String params = "{'uid':'" + uid + "','token':'" + token
				+ "','chuFangId':'" + chuFang.getChuFangId()
				+ "','hospital':'" + chuFang.getHospital() + "','doctor':'"
				+ JSONHelper.escape(chuFang.getDoctor()) + "','zhenDuanInfo':'"
				+ JSONHelper.escape(chuFang.getZhenDuanInfo()) + "','info':'" + JSONHelper.escape(chuFang.getInfo())
				+ "','image':'" + "" + "','time':'" + chuFang.getTime() + "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "ChangePrescription.aspx", params);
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

	/**
	 * 添加处方
	 * 
	 * @return
	 */
	public Response_ChuFang_Add addChuFang(String uid, Model_ChuFang chuFang) {
		token = SharedPreferencesManager.getInstance().read("user", "token");
		// Same keys as updateBaseInfo except chuFangId.
		final String params = "{'uid':'" + uid + "','token':'" + token
				+ "','hospital':'" + chuFang.getHospital() + "','doctor':'"
				+ JSONHelper.escape(chuFang.getDoctor()) + "','zhenDuanInfo':'"
				+ JSONHelper.escape(chuFang.getZhenDuanInfo()) + "','info':'" + JSONHelper.escape(chuFang.getInfo())
				+ "','image':'" + "" + "','time':'" + chuFang.getTime() + "'}";
		final String[] json = { "" };
		final Response_ChuFang_Add[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(urlHost
							+ "AddPrescription.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_ChuFang_Add.class);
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

	/**
	 * 删除一个处方
	 * 
	 * @param uid
	 * @param token
	 * @return
	 */
	public Model_Response2 delete(String uid, String token, String chuFangId) {
		// The token parameter shadows the field, so this call neither reads SharedPreferences nor
		// changes the field.
		final String params = "{'uid':'" + uid + "','token':'" + token
				+ "','chuFangId':'" + chuFangId + "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {

			@Override
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "DeletePrescription.aspx", params);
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
