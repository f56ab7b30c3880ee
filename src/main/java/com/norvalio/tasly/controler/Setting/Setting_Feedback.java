package com.norvalio.tasly.controler.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈：空内容不提交，提交后致谢（MyHandler 5）并返回
 */
public class Setting_Feedback extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_feedback);
		ScreenManager.getScreenManager().pushActivity(this);
		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity();
			}
		});
		findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) findViewById(R.id.feedback_text)).getText().toString().trim();
				if (text.isEmpty()) {
					InfoShowService.ToastShow(Setting_Feedback.this, getString(R.string.setting_feedback_hint));
				} else {
					MyHandler.getInstance(Setting_Feedback.this).sendEmptyMessage(5);
					ScreenManager.getScreenManager().popActivity();
				}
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
