/*
 * Fetches the hospital list in one blocking call. The uid and token from Method are posted on a
 * worker thread and the reply is parsed into Response_Hospital. The caller yields on an
 * AtomicBoolean until the worker finishes and gets null if the request or the parsing threw.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.response.Response_Hospital;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIHospital {

	public APIHospital(){}

	/**
	 * 获取医院列表
	 * @return
	 */
	public Response_Hospital get(){
		final String params="{'uid':'"+ Method.getUid()+"','token':'"+ Method.getToken()+"'}";
		final String[] json={""};
		final Response_Hospital[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/GetHospital.aspx",params);
					res[0]= JSONHelper.parseObject(json[0], Response_Hospital.class);
					done.set(true);
				}
				catch (Exception ex){
					// Setting done here too keeps the caller's loop from spinning forever after a
					// failure.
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
}
