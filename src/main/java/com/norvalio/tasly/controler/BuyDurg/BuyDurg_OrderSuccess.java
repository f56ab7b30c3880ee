/*
 * Reads the order number from the intent extra and shows it, then scans the cached orders for that
 * number to show its delivery date. The back key and the done button both close every screen on
 * the ScreenManager stack, not just this one. Umeng analytics is told of each resume and pause.
 */
package com.norvalio.tasly.controler.BuyDurg;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.stack.ScreenManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**下单成功页面，显示订单号和配送日期**/
public class BuyDurg_OrderSuccess extends Activity {
	private TextView tv_orderNo;// 订单号
	private TextView tv_peiSongTime;// 配送日期
	private Button btn_done;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 关闭购药流程的全部页面，回到首页
			ScreenManager.getScreenManager().popAllActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_buydurg_ordersuccess);
		// Pushed on the stack so the popAllActivity calls below also close this screen.
		ScreenManager.getScreenManager().pushActivity(this);
		tv_orderNo = (TextView) findViewById(R.id.orderNo);
		tv_peiSongTime = (TextView) findViewById(R.id.peiSongTime);
		btn_done = (Button) findViewById(R.id.btn_done);

		// Without the extra, the label is followed by the text "null".
		String orderNo = getIntent().getStringExtra("orderNo");
		tv_orderNo.setText(getString(R.string.buy_orderno) + orderNo);
		// Grant写入缓存的新订单带有配送日期
		ArrayList<Model_Order> orderArrayList = Order_Instance.getInstance()
				.cacheToModel();
		// With no cache or no matching order the date stays blank; the first match wins.
		if (orderArrayList != null) {
			for (Model_Order order : orderArrayList) {
				if (order.getOrderNo().equals(orderNo)) {
					tv_peiSongTime.setText(getString(R.string.buy_peisongdate)
							+ order.getPeisongDate());
					break;
				}
			}
		}
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popAllActivity();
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
