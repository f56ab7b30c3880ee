/*
 * Product and prescription drug lookups against a remote service. Each method builds a JSON-like
 * parameter string with single-quoted values and starts a worker thread. The worker posts the
 * string through RequestService.GetRequestByPost and parses the reply with JSONHelper.parseObject
 * into a response class. Meanwhile the calling thread spins until an AtomicBoolean flag is set,
 * then returns the parsed object, or null if posting or parsing threw. Every call therefore blocks
 * its caller for the whole round trip.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.response.Response_ChuFang_ProductByChuFangId;
import com.norvalio.tasly.model.response.Response_Product_Info;
import com.norvalio.tasly.model.response.Response_Product_MaxNum;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIProduct {

	/**
	 * Base address that getInfo and GetMaxNum prefix to an endpoint name; the other methods write
	 * their full address inline.
	 */
	String urlHost = "http://api.example/";
	/**
	 * Starts empty and is overwritten only by GetMaxNum, from stored preferences.
	 */
	String token = "";
	
	
	/**
	 * 产品列表
	 */
	public Response_Product_Info getInfo(String lastDateTime) {
	
		// Values are joined in as-is between single quotes, e.g. lastDateTime "abc" gives
		// {'lastDateTime':'abc','token':'<token>'}.
		final String params = "{'lastDateTime':'"+ lastDateTime+"','token':'"+ Method.getToken() +"'}";
		// A one-element array lets the anonymous thread assign the result while the local stays
		// final; it stays null if anything in the worker throws.
		final Response_Product_Info[] res = { null };

		final String[] json = { "" };
		// Set on both the success path and the catch path, so the wait loop below ends either way.
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "GetProductList.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_Product_Info.class);

					done.set(true);
				} catch (Exception e) {
					// Setting the flag here lets the caller stop waiting after a failure and
					// receive null.
					done.set(true);
					e.getMessage();
				}
			};
		}.start();

		// 等待请求线程结束
		while (!done.get()) {
			// The calling thread keeps looping and offering its turn to other threads until the
			// worker sets done.
			Thread.yield();
		}

		return res[0];
	}
	
	/**
	 * 获取一个产品的最大量
	 */
	public Response_Product_MaxNum GetMaxNum(String productId) {
	
		// Reads the token from the "user" preferences store rather than Method.getToken(), and
		// stores it in the field.
		token = SharedPreferencesManager.getInstance().read("user", "token");
		final String params = "{'uid':'"+Method.getUid()+"','token':'"+token+"','productId':'"+productId+"'}";
		final Response_Product_MaxNum[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost(urlHost
							+ "GetProductBuyCount.aspx", params);
					// The product's maximum is read from this response type; the result is null on
					// any exception.
					res[0] = JSONHelper.parseObject(json[0],
							Response_Product_MaxNum.class);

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
	 * 获取一个产品的购买数量信息
	 */
	public Response_Product_MaxNum getInfoById(String productId) {
	
		// Same endpoint and response type as GetMaxNum, but the token comes from
		// Method.getToken().
		final String params = "{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','productId':'"+productId+"'}";
		final Response_Product_MaxNum[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost("http://api.example/GetProductBuyCount.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_Product_MaxNum.class);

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
	 * 获取用户处方药品
	 */
	public Response_ChuFang_ProductByChuFangId getProduct(String lastDateTime) {
		// Uses the same product-list endpoint as getInfo, but adds uid and parses the reply as a
		// prescription product response.
		final String params = "{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','lastDateTime':'"+lastDateTime+"'}";

		final Response_ChuFang_ProductByChuFangId[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost("http://api.example/GetProductList.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_ChuFang_ProductByChuFangId.class);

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
	 * 根据chufangid获取处方里面的药品
	 */
	public Response_ChuFang_ProductByChuFangId getProductByChuFangId(
			String chuFangId, String lastDateTime) {
		
		// Like getProduct, but narrowed to one prescription by chuFangId.
		final String params = "{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','chuFangId':'"+chuFangId+"','lastDateTime':'"+lastDateTime+"'}";

		final Response_ChuFang_ProductByChuFangId[] res = { null };

		final String[] json = { "" };
		final AtomicBoolean done = new AtomicBoolean();

		new Thread() {
			public void run() {
				try {

					json[0] = RequestService.GetRequestByPost("http://api.example/GetPrescriptionProductInfo.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Response_ChuFang_ProductByChuFangId.class);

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

		// Null when the post or the parse threw.
		return res[0];
	}
}
