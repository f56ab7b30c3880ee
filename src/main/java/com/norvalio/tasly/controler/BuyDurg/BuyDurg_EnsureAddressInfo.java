/*
 * Confirms a saved delivery address before ordering. It finds the cached address whose id arrives
 * in the Intent extra addressId and prefills the address, postal code, recipient and phone boxes,
 * which all stay editable. The next button applies the same ordered checks as the add-address
 * screen. It then copies the four values into every cached order with an empty order number,
 * writes the list back and opens BuyDurg_OrderOption. The activity registers with ScreenManager on
 * creation, and the back key and back image both leave through popActivity.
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
import com.norvalio.tasly.instance.Address_Instance;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**地址确认页面**/
public class BuyDurg_EnsureAddressInfo extends Activity {
	private EditText et_order_AddressValue,// 地址
			et_order_addressPostalTitle,// 邮编
			et_order_addressReciver,// 收货人
			et_order_addressPhone;// 联系方式
	private ImageView iv_prestep;// 返回
	private Button btn_next;
	/**
	 * Accepts an eleven-digit number starting 13, 15, 17 or 18, with an optional leading 0; the
	 * anchors make find() succeed only on a whole-text match.
	 */
	Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");
	/**
	 * Set by the lookup loop in initView to the cached entry whose id equals the Intent's
	 * addressId.
	 */
	private Model_Address address;//选中地址对象

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		setContentView(R.layout.view_buydurg_ensureaddressinfo);
		ScreenManager.getScreenManager().pushActivity(this);
		initView();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 关联view
		et_order_AddressValue = (EditText) findViewById(R.id.order_AddressValue);
		et_order_addressPostalTitle = (EditText) findViewById(R.id.order_addressPostalTitle);
		et_order_addressReciver = (EditText) findViewById(R.id.order_addressReciver);
		et_order_addressPhone = (EditText) findViewById(R.id.order_addressPhone);
		String addressId =getIntent().getStringExtra("addressId");
		ArrayList<Model_Address> addressArrayList =Address_Instance.getInstance().cacheToModel();
		// A linear search that stops at the first matching id, so if ids repeat, the earliest
		// cached entry is used.
		for (Model_Address address1 : addressArrayList) {
			if(address1.getAddressId().equals(addressId)){
				address = address1;
				break;
			}
		}
		// Only the detail field fills the address box; no city or area prefix is added here,
		// unlike the add-address screen.
		et_order_AddressValue.setText(address.getDetail());
		et_order_addressPostalTitle.setText(address.getPostal());
		et_order_addressReciver.setText(address.getName());
		et_order_addressPhone.setText(address.getPhone());
		
			
		iv_prestep = (ImageView) findViewById(R.id.prestep_view);
		iv_prestep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity();
			}
		});

		btn_next =(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new Listener());

	}

	/**
	 * The Umeng analytics calls in onResume and onPause are paired so this page's visible time is
	 * recorded.
	 */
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
	
	class Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The checks stop at the first failure, so each tap shows one toast; the postal code
			// is judged only by having exactly six characters.
			if (et_order_AddressValue.getText().toString().equals("")) {
				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入收货地址");
			} else if (et_order_addressPostalTitle.getText().toString()
					.equals("")) {
				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入邮编");
			} else if (et_order_addressPostalTitle.getText().toString()
					.length() != 6) {

				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入正确的邮编");
			} else if (et_order_addressReciver.getText().toString()
					.equals("")) {
				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入姓名");
			} else if (et_order_addressPhone.getText().toString()
					.equals("")) {
				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入电话");
			} else if (!pPhone.matcher(
					et_order_addressPhone.getText().toString()).find()) {
				InfoShowService.ToastShow(
						BuyDurg_EnsureAddressInfo.this, "请输入正确的电话");
			} else {
				ArrayList<Model_Order> orderArrayList = Order_Instance
						.getInstance().cacheToModel();

				// Only orders with an empty order number receive the new contact details; numbered
				// orders keep theirs.
				if (orderArrayList != null && orderArrayList.size() > 0) {
					for (Model_Order order : orderArrayList) {
						if (order.getOrderNo().equals("")) {
							order.setAddress(et_order_AddressValue
									.getText().toString());
							order.setPostal(et_order_addressPostalTitle
									.getText().toString());
							order.setName(et_order_addressReciver
									.getText().toString());
							order.setPhone(et_order_addressPhone
									.getText().toString());
						}
					}
				}
				Order_Instance.getInstance().modelToCache(orderArrayList);// 写入订单未生成的缓存
				Intent intent = new Intent();
				intent.setClass(BuyDurg_EnsureAddressInfo.this,
						BuyDurg_OrderOption.class);
				startActivity(intent);
				
			}
			
		}
		
	};

}
