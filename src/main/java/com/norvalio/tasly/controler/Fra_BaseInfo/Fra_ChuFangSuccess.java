/*
 * Shows the success page; its button only finishes this screen, and Umeng analytics is told of
 * each resume and pause.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvalio.tasly.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 处方提交成功
 */
public class Fra_ChuFangSuccess extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fra_chufangsuccess);
		// 返回首页，处方列表在onResume时重新读取
		((Button) findViewById(R.id.register_nextStep)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not pushed on the ScreenManager stack, so it closes with a plain
				// finish.
				finish();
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
