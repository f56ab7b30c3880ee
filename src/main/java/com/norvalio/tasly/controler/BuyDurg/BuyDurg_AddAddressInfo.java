/*
 * Collects the delivery address, postal code, recipient name and phone for a purchase in progress,
 * prefilled from the cached user profile. Tapping submit checks the fields in order and shows a
 * toast for the first problem. Once every check passes, it copies the four values into each cached
 * order whose order number is empty, writes the list back to the order cache and opens
 * BuyDurg_OrderOption. The activity registers with ScreenManager when created, and the back key
 * and the back image both leave through popActivity.
 */
package com.norvalio.tasly.controler.BuyDurg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**地址完善页面**/

public class BuyDurg_AddAddressInfo extends Activity {
	private EditText et_order_AddressValue,// 地址
			et_order_addressPostalTitle,// 邮编
			et_order_addressReciver,// 收货人
			et_order_addressPhone;// 联系方式
	private ImageView iv_prestep;// 返回
	// 缓存
	private Model_User userCache = null;
	// 点击事件
	private Button bt_next;
	/**
	 * Accepts an optional leading 0, then 13, 15, 17 or 18, then eight more digits: eleven digits,
	 * or twelve with the zero. The ^ and $ anchors make find() match only the whole text, so
	 * 13800000000 passes and a ten-digit entry fails.
	 */
	Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here; held-key repeats and other
		// keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 结束Activity&从栈中移除该Activity
			ScreenManager.getScreenManager().popActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_buydurg_addaddressinfo);

		iv_prestep = (ImageView) findViewById(R.id.prestep_view);
		//把完善的当前对象压入到栈中
		ScreenManager.getScreenManager().pushActivity(this);
		// 关联view
		et_order_AddressValue = (EditText) findViewById(R.id.order_AddressValue);
		et_order_addressPostalTitle = (EditText) findViewById(R.id.order_addressPostalTitle);
		et_order_addressReciver = (EditText) findViewById(R.id.order_addressReciver);
		et_order_addressPhone = (EditText) findViewById(R.id.order_addressPhone);
		// 根据是否有本地缓存显示地址
		userCache = User_Instance.getInstance().getUser();
		// Prefills only when a cached user exists, and each box is tested on its own. The address
		// is a fixed city name joined to area and detail with no separator, and the box stays
		// blank when the area is empty.
		if (userCache != null) {
			if (!(userCache.getAddressArea().isEmpty())) {
				String address = "天津市"+userCache.getAddressArea()+userCache
						.getAddressDetail();
				et_order_AddressValue.setText(address);
			}
			// The first phone number wins; the second is used only when the first is empty, and
			// the box stays blank if both are.
			if (!(userCache.getPhone1().isEmpty())) {
				et_order_addressPhone.setText(userCache.getPhone1());
			} else if (!(userCache.getPhone2().isEmpty())) {
				et_order_addressPhone.setText(userCache.getPhone2());
			}
			if (!(userCache.getName().isEmpty())) {
				et_order_addressReciver.setText(userCache
						.getName());
			}
		}

		bt_next = (Button) findViewById(R.id.register_btnSubmit);
		 bt_next.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 // The checks stop at the first failure, so each tap shows one toast: an empty address
		 // with a bad phone reports only the address. The postal code passes on length alone,
		 // exactly six characters of any kind.
		 if (et_order_AddressValue.getText().toString().equals("")) {
		 InfoShowService.ToastShow(BuyDurg_AddAddressInfo.this,
		 "请输入收货地址");
		 } else if (et_order_addressPostalTitle.getText().toString()
		 .equals("")) {
		 InfoShowService.ToastShow(	BuyDurg_AddAddressInfo.this, "请输入邮编");
		 } else if (et_order_addressPostalTitle.getText().toString().length()!=6) {
		
			 InfoShowService.ToastShow(	BuyDurg_AddAddressInfo.this, "请输入正确的邮编");
		 } else if ( et_order_addressReciver.getText().toString()
		 .equals("")) {
		InfoShowService.ToastShow(BuyDurg_AddAddressInfo.this,
			"请输入姓名");
		} else if (et_order_addressPhone.getText().toString()
		.equals("")) {
		InfoShowService.ToastShow(BuyDurg_AddAddressInfo.this,
		"请输入电话");
		} else if (!pPhone.matcher(et_order_addressPhone.getText()
		.toString()).find()) {
		InfoShowService.ToastShow(BuyDurg_AddAddressInfo.this,
		"请输入正确的电话");
		
		} else {
		 ArrayList<Model_Order> orderArrayList = Order_Instance
		 .getInstance().cacheToModel();
		
		 // Only orders with an empty order number take these details; orders that already carry a
		 // number keep their stored contact fields.
		 if (orderArrayList != null && orderArrayList.size() > 0) {
		 for (Model_Order order : orderArrayList) {
		 if (order.getOrderNo().equals("")) {
		 order.setAddress(et_order_AddressValue.getText().toString());
		 order.setPostal(et_order_addressPostalTitle.getText().toString());
		 order.setName(et_order_addressReciver.getText().toString());
		 order.setPhone(et_order_addressPhone.getText().toString());
		 }
		 }
		 }
		Order_Instance.getInstance().modelToCache(orderArrayList);// 写入订单未生成的缓存
		
		 Intent intent = new Intent();
		 intent.setClass(BuyDurg_AddAddressInfo.this,
		BuyDurg_OrderOption.class);
		 startActivity(intent);
		}
		 }
		 });
		iv_prestep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ScreenManager.getScreenManager().popActivity();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
