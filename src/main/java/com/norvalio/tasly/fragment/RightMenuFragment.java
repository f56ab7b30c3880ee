/*
 * Settings menu with three rows: about, update check and feedback. onCreateView inflates the
 * layout and registers this fragment as each row's click listener, and onClick dispatches on the
 * clicked view's id.
 */
package com.norvalio.tasly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Setting.Setting_AboutUS;
import com.norvalio.tasly.controler.Setting.Setting_Feedback;
import com.umeng.update.UmengUpdateAgent;

public class RightMenuFragment extends Fragment implements View.OnClickListener{
	private View view;
	private MainActivity mAct;
	private RelativeLayout rel_Aboutus;
	private RelativeLayout rel_Checkupdate;
	private RelativeLayout rel_Feedback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// 创建视图
		// With a null root, the layout_ attributes on the layout's top view are not applied
		// against a parent.
		view = inflater.inflate(R.layout.view_setting, null);
		mAct = (MainActivity) getActivity();
		
		rel_Aboutus = (RelativeLayout) view.findViewById(R.id.rel_aboutUs);
		rel_Aboutus.setOnClickListener(this);
		rel_Checkupdate = (RelativeLayout) view.findViewById(R.id.rel_checkupdate);
		rel_Checkupdate.setOnClickListener(this);
		rel_Feedback = (RelativeLayout) view.findViewById(R.id.rel_feedback);
		rel_Feedback.setOnClickListener(this);
		return view;
		 
	}

	@Override
	public void onClick(View v) {
		// Only the three registered row ids are handled; about and feedback start their own
		// activities, while the update check is handed to UmengUpdateAgent with the current
		// activity.
		switch (v.getId()) {
			case R.id.rel_aboutUs:
				//关于我们
				Intent intent = new Intent(getActivity(),Setting_AboutUS.class);
				startActivity(intent);
				break;
			case R.id.rel_checkupdate:
				//检查更新
				UmengUpdateAgent.update(getActivity());
				break;
			case R.id.rel_feedback:
				//意见反馈
				Intent intent2 = new Intent(getActivity(),Setting_Feedback.class);
				startActivity(intent2);
				break;
		}
	}

}
