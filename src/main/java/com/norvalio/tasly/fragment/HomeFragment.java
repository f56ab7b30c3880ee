/*
 * Supplies the home content view by inflating view_main, with empty data and listener hooks. On
 * destroy it detaches itself from both review-state subjects, so no notification reaches it
 * afterwards.
 */
package com.norvalio.tasly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.view.MyHandler;

/**
 * 首页主界面：标题栏、五个tab的内容区和底导，切换逻辑都在BaseFragment中
 */
public class HomeFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		// With a null parent, the root attributes of view_main give no layout params here; whoever
		// adds the view supplies them.
		return inflater.inflate(R.layout.view_main, null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 首页关闭后（如退出登录）不再接收审核状态通知
		MyHandler.stateSubject.detach(this);
		LeftMenuFragment.mainStateSubject.detach(this);
	}
}
