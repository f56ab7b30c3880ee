/*
 * Provides static, blocking calls for blood-sugar records: add, list since a time, delete and
 * change. Each call reads uid and token from Method, builds a single-quoted JSON-like string,
 * posts it from a fresh worker thread and parses the reply with JSONHelper. Meanwhile the calling
 * thread yields in a loop until an AtomicBoolean flips. Because the flag is set on both success
 * and exception, every call returns, with null standing for any failure. No fields are kept, so
 * the methods can be called in any order.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_BloodSuger_Add;
import com.norvalio.tasly.model.response.Response_BloodSuger_InfoByUid;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIBloodSuger {


	public static Response_BloodSuger_Add add(Model_BloodSuger bloodSuger){

		// None of these values pass through JSONHelper.escape; preValue, afterValue and time are
		// inserted in their string form.
		final String params="{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','preValue':'"+
				bloodSuger.getPreValue()+"','afterValue':'"+bloodSuger.getAfterValue()+"','time':'"+bloodSuger.getTime()+"'}";

		final String[] json={""};
		final Response_BloodSuger_Add[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/AddBloodGlucoseInfo.aspx",params);

					// Assigned before done is set, so the waiting thread sees the parsed object
					// once it observes true.
					res[0]= JSONHelper.parseObject(json[0], Response_BloodSuger_Add.class);
					done.set(true);
				}
				catch (Exception ex){
					// An exception leaves res[0] null, which add then returns.
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// busy-wait until the request thread has finished
		while (true){
			Thread.yield();
			if(done.get())
				break;
		}
		return res[0];
	}

	public static Response_BloodSuger_InfoByUid getInfo(String lastDateTime){

		final String params="{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','lastDateTime':'"+lastDateTime+"'}";

		final String[] json={""};
		final Response_BloodSuger_InfoByUid[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/GetBloodGlucoseList.aspx",params);

					res[0]= JSONHelper.parseObject(json[0], Response_BloodSuger_InfoByUid.class);
					done.set(true);
				}
				catch (Exception ex){
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// Yields between checks and leaves only after the worker has set done, in either its
		// success or its catch branch.
		while (true){
			Thread.yield();
			if(done.get())
				break;
		}
		return res[0];
	}

	public static Model_Response2 delete(String bloodSugerId){

		// The record is named only by bloodSugerId; uid and token come from Method.
		final String params="{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','bloodSugerId':'"+bloodSugerId+"'}";

		final String[] json={""};
		final Model_Response2[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/DeleteBloodGlucoseInfo.aspx",params);

					res[0]= JSONHelper.parseObject(json[0], Model_Response2.class);
					done.set(true);
				}
				catch (Exception ex){
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		while (true){
			Thread.yield();
			if(done.get())
				break;
		}
		return res[0];
	}

	public static Model_Response2 change(Model_BloodSuger bloodSuger){

		// Same fields as add plus bloodSugerId, which selects the record being changed.
		final String params="{'uid':'"+Method.getUid()+"','token':'"+Method.getToken()+"','preValue':'"+
				bloodSuger.getPreValue()+"','afterValue':'"+bloodSuger.getAfterValue()+"','bloodSugerId':'"+
				bloodSuger.getBloodSugerId()+"','time':'"+bloodSuger.getTime()+"'}";

		final String[] json={""};
		final Model_Response2[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/ChangeBloodGlucoseInfo.aspx",params);

					res[0]= JSONHelper.parseObject(json[0], Model_Response2.class);
					done.set(true);
				}
				catch (Exception ex){
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		while (true){
			Thread.yield();
			if(done.get())
				break;
		}
		return res[0];
	}
}
