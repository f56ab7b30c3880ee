/*
 * Builds the account side menu: it shows the saved sheBaoNum and opens detail, order or address
 * screens on tap. On each resume, for non-guests, a thread fetches the review state and posts it
 * to the handler. The handler stores it in SHState_Instance, parses it into Method.isAudit, sets
 * the label, and only then notifies observers through the static mainStateSubject. The static
 * isAdd flag, when true at resume, is reset and used to bring back the content and click the
 * purchase tab.
 */
package com.norvalio.tasly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Address.AddressList;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_BaseInfo;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_MenTeInfo;
import com.norvalio.tasly.controler.Order.OrderList;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.observer.MainStateSubject;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;

/**
 * 左侧账户菜单：审核状态、个人信息、门特病种、订单、收货地址、退出登录
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {
	// 审核状态变化通知首页
	public static MainStateSubject mainStateSubject = new MainStateSubject();
	// 订单列表点了添加，回到首页时切到购药tab
	public static boolean isAdd = false;
	private View view;
	private TextView tv_state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field so the click targets and tv_state below can be looked up
		// from it.
		view = inflater.inflate(R.layout.view_leftmenu, null);
		tv_state = (TextView) view.findViewById(R.id.leftmenu_state);
		((TextView) view.findViewById(R.id.leftmenu_name)).setText(SharedPreferencesManager
				.getInstance().read("user", "sheBaoNum"));
		view.findViewById(R.id.rel_baseinfo).setOnClickListener(this);
		view.findViewById(R.id.rel_menteinfo).setOnClickListener(this);
		view.findViewById(R.id.rel_order).setOnClickListener(this);
		view.findViewById(R.id.rel_address).setOnClickListener(this);
		view.findViewById(R.id.rel_logout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isAdd is cleared before acting, so the tab switch happens once per time it is set. The
		// cast requires the host activity to be MainActivity.
		if (isAdd) {
			isAdd = false;
			((MainActivity) getActivity()).showContent();
			// performClick runs that view's own click handling, just as a user tap would. The id
			// is looked up in the activity's hierarchy, not in this menu.
			getActivity().findViewById(R.id.menu_gouyao_rel).performClick();
		}
		// 游客没有审核状态
		if (!SharedPreferencesManager.getInstance().read("user", "guest").equals("false")) {
			// Any stored guest value other than the exact string "false" returns here, so no state
			// request is made and the label keeps its text.
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Model_SHStep_GetSHState shState = User_Instance.getInstance().getSHState();
				// A null state sends no message, so the label, SHState_Instance and isAudit keep
				// their earlier values.
				if (shState != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = shState;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Model_SHStep_GetSHState shState = (Model_SHStep_GetSHState) msg.obj;
			SHState_Instance.getInstance().setShState(shState);
			// flgState is parsed as an integer; for example "2" sets isAudit to 2, the value
			// getState then maps to the label text.
			Method.isAudit = Integer.parseInt(shState.getFlgState());
			tv_state.setText(Method.getState(Method.isAudit));
			// Observers are notified after SHState_Instance and isAudit are updated, so they can
			// read the new values.
			mainStateSubject.notifyObserverMainChange(shState);
		}
	};

	@Override
	public void onClick(View v) {
		// Each menu row only picks the target class here. Logout and unknown ids return before
		// startActivity, so an intent without a target is never started.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rel_baseinfo:
			intent.setClass(getActivity(), Fra_BaseInfo.class);
			break;
		case R.id.rel_menteinfo:
			intent.setClass(getActivity(), Fra_MenTeInfo.class);
			break;
		case R.id.rel_order:
			intent.setClass(getActivity(), OrderList.class);
			break;
		case R.id.rel_address:
			intent.setClass(getActivity(), AddressList.class);
			break;
		case R.id.rel_logout:
			// 清除登录信息，关闭所有界面并打开登录
			SharedPreferencesManager.getInstance().save("user", "uid", "");
			SharedPreferencesManager.getInstance().save("user", "token", "");
			SharedPreferencesManager.getInstance().save("user", "passWord", "");
			// Message 4 goes to the shared MyHandler. The return after it skips startActivity.
			MyHandler.getInstance(getActivity()).sendEmptyMessage(4);
			return;
		default:
			return;
		}
		startActivity(intent);
	}
}
