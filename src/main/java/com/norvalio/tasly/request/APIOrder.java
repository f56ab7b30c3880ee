/*
 * Makes blocking order calls: create an order with its product lines, list the user's orders,
 * delete an order and request a verification code. Every method takes uid and token from Method
 * and builds a single-quoted JSON-like string. It posts that string on a new worker thread via
 * RequestService and parses the reply with JSONHelper, while the calling thread yields until an
 * AtomicBoolean is set. The flag is set after success and in the catch, so each call returns, with
 * null meaning the request or the parsing threw.
 */
package com.norvalio.tasly.request;

import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_Order_Add;
import com.norvalio.tasly.model.response.Response_Order_InfoByUid;
import com.norvalio.tasly.model.response.Response_Order_SendCode;
import com.norvalio.tasly.tool.JSONHelper;
import com.norvalio.tasly.tool.Method;

import java.util.concurrent.atomic.AtomicBoolean;

public class APIOrder {

	public APIOrder(){}

	/**
	 * 添加订单
	 * @param order
	 * @return
	 */
	public Response_Order_Add add(Model_Order order){

		// order.getProducts must be non-null and non-empty: iteration throws on null, and the trim
		// below expects at least one trailing comma. For example, product 3 for 30 days and
		// product 5 for 7 days give [{'productId':'3','day':'30'},{'productId':'5','day':'7'}].
		String proJson="[";
		for(Model_OrderProductDetail opd:order.getProducts()){
			proJson+="{'productId':'"+opd.getProductId()+"','day':'"+opd.getDay()+"'},";
		}
		proJson=proJson.substring(0, proJson.length()-1);
		proJson+="]";

		// shouYiZhang is fixed at '0'. Only address and name are escaped, and products is spliced
		// in as a raw array.
		final String params="{'uid':'"+ Method.getUid() +"','token':'"+ Method.getToken()+"','bloodSugar1':'"+order.getBloodSugar1()+"','bloodSugar2':'"+
		order.getBloodSugar2()+"','shouYiZhang':'0','cashStamp':'"+order.getCashStamp()+"','erCiBaoXiao':'"+
		order.getErCiBaoXiao()+"','geRenPrice':'"+order.getGeRenPrice()+"','sheBaoPrice':'"+order.getSheBaoPrice()+
		"','price':'"+order.getPrice()+"','address':'"+JSONHelper.escape(order.getAddress())+"','name':'"+JSONHelper.escape(order.getName())+"','postal':'"+
		order.getPostal()+"','phone':'"+order.getPhone()+"','products':"+proJson+"}";
		final String[] json={""};
		final Response_Order_Add[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {

				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/CreateOrder.aspx",params);

					// Assigned before done is set, so the caller sees it once its loop exits.
					res[0]= JSONHelper.parseObject(json[0], Response_Order_Add.class);
					done.set(true);
				}
				catch (Exception ex){
					// On an exception, res[0] stays null and add returns null.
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

	/**
	 * 依据UID获取订单信息
	 * @return
	 */
	public Response_Order_InfoByUid getInfoByUid(){

		// No filter or time is sent, so the list depends only on uid and token.
		final String params="{'uid':'"+ Method.getUid()+"','token':'"+ Method.getToken()+"'}";
		final String[] json={""};
		final Response_Order_InfoByUid[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {
				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/GetOrderInfo.aspx",params);

					res[0]= JSONHelper.parseObject(json[0], Response_Order_InfoByUid.class);
					done.set(true);
				}
				catch (Exception ex){
					done.set(true);
					ex.getMessage();
				}
			}
		}.start();
		// Yields until the worker signals completion from either branch.
		while (true){
			Thread.yield();
			if(done.get())
				break;
		}
		return res[0];
	}

	/**
	 * 删除订单
	 * @param orderId
	 * @return
	 */
	public Model_Response2 delete(String orderId){
		// orderId is the only record key; uid and token come from Method.
		final String params="{'uid':'"+ Method.getUid() +"','token':'"+ Method.getToken()+"','orderId':'"+orderId+"'}";
		final String[] json={""};
		final Model_Response2[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {
				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/DeleteOrder.aspx",params);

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

	/**
	 * 发送验证码
	 */
	public Response_Order_SendCode sendCode(){
		// Same body as getInfoByUid; only the endpoint and the response type differ.
		final String params="{'uid':'"+ Method.getUid() +"','token':'"+ Method.getToken()+"'}";
		final String[] json={""};
		final Response_Order_SendCode[] res={null};
		final AtomicBoolean done=new AtomicBoolean();
		new Thread(){

			@Override
			public void run() {
				try {
					json[0]= RequestService.GetRequestByPost("http://api.clinic.example/SendMessage.aspx",params);

					res[0]= JSONHelper.parseObject(json[0], Response_Order_SendCode.class);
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
