/*
 * Wraps four address calls (add, update, list and delete) to the clinic server, each as a blocking
 * request. Every method builds a single-quoted JSON-like parameter string and starts a worker
 * thread. That thread posts the string through RequestService.GetRequestByPost and parses the
 * reply with JSONHelper.parseObject, while the caller spins on an AtomicBoolean until the worker
 * finishes. The worker sets the flag in both its success and catch branches, so the caller always
 * resumes; on any failure the result slot stays null and null is returned. The uid comes from the
 * caller, except in update, which reads it from Method; the token is read from Method at call
 * time.
 */
package com.norvalio.tasly.request;

import android.util.Log;

import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_Address_Add;
import com.norvalio.tasly.model.response.Response_Address_Info;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIAddress {

	String urlHost = "http://www.xxx.com/address/";

	public APIAddress() {
	}

	/**
	 * 添加地址
	 * @param address
	 * @return
	 */
	public Response_Address_Add add(String uid, Model_Address address) {
		// Only name and detail pass through JSONHelper.escape; uid, postal, phone and token are
		// concatenated as they are. Both phone1 and phone2 are filled from getPhone.
		final String params = "{'uid':'" + uid + "','name':'"
				+ JSONHelper.escape(address.getName()) + "','postal':'" + address.getPostal()
				+ "','phone1':'" + address.getPhone() + "','phone2':'"
				+ address.getPhone() + "','detail':'" + JSONHelper.escape(address.getDetail())
				+ "','token':'" + Method.getToken() + "'}";
		// One-element arrays let the anonymous thread write results that this method reads after
		// the wait, since captured locals must be effectively final.
		final String[] json = { "" };
		final Response_Address_Add[] res = { null };
		// The worker sets this only after res[0] is assigned, and AtomicBoolean set/get gives the
		// happens-before edge that makes res[0] visible here once get returns true.
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService
							.GetRequestByPost("http://api.clinic.example/AddAddressInfo.aspx", params);
					Log.e("", "json=" + json[0]);
					res[0] = JSONHelper.parseObject(json[0],
							Response_Address_Add.class);
					done.set(true);
				} catch (Exception ex) {
					// Set in the catch too, so a network or parse exception still ends the wait;
					// res[0] is then null.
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
		// Null when the request or the parsing failed, so callers must check before use.
		return res[0];
	}

	/**
	 * 更新地址
	 * @param address
	 * @return
	 */
	public Model_Response2 update(Model_Address address) {
		// Unlike add, the uid comes from Method.getUid rather than a parameter, and a single phone
		// key is sent.
		final String params = "{'uid':'" + Method.getUid() + "','token':'"
				+ Method.getToken() + "','addressId':'"
				+ address.getAddressId() + "','name':'" + JSONHelper.escape(address.getName())
				+ "','postal':'" + address.getPostal() + "','phone':'"
				+ address.getPhone() + "','detail':'" + JSONHelper.escape(address.getDetail())
				+ "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(
							"http://api.clinic.example/ChangeAddressInfo.aspx", params);
					res[0] = JSONHelper.parseObject(json[0],
							Model_Response2.class);
					done.set(true);
				} catch (Exception ex) {
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// Thread.yield hands the CPU to other threads between checks; the loop exits only after
		// the worker sets done in either branch.
		while (true) {
			Thread.yield();
			if (done.get()) {
				break;
			}
		}
		return res[0];
	}

	/**
	 * 获取地址列表
	 * @return
	 */
	public Response_Address_Info getInfo(String uid, String lastDataTime) {
		// The caller's lastDataTime is sent under the key lastDateTime, without escaping.
		final String params = "{'uid':'" + uid + "','token':'"
				+ Method.getToken() + "','lastDateTime':'" + lastDataTime
				+ "'}";
		final String[] json = { "" };
		final Response_Address_Info[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {
			@Override
			public void run() {
				try {
					json[0] = RequestService
							.GetRequestByPost("http://api.clinic.example/GetAddressList.aspx", params);

					res[0] = JSONHelper.parseObject(json[0],
							Response_Address_Info.class);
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
	 * 删除地址
	 * @param addressId
	 * @return
	 */
	public Model_Response2 delete(String uid, String addressId) {
		// Only uid, token and addressId are sent; the addressId selects the record.
		final String params = "{'uid':'" + uid + "','token':'"
				+ Method.getToken() + "','addressId':'" + addressId + "'}";
		final String[] json = { "" };
		final Model_Response2[] res = { null };
		final AtomicBoolean done = new AtomicBoolean();
		new Thread() {

			@Override
			public void run() {
				try {
					json[0] = RequestService.GetRequestByPost(
							"http://api.clinic.example/DeleteAddressInfo.aspx", params);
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
