/*
 * Shows a static page; the back view pops the top screen of the ScreenManager stack, and Umeng
 * analytics is told of each resume and pause.
 */
package com.norvalio.tasly.controler.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stack.ScreenManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class Setting_AboutUS extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_aboutus);
		// Pushed so the popActivity call below removes this screen.
		ScreenManager.getScreenManager().pushActivity(this);
		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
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
