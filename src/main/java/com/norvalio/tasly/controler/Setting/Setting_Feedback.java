/*
 * Sends the trimmed text on a worker thread and relays the outcome to a main-thread Handler, which
 * sends MyHandler 1 for every message before the message for that outcome.
 */
package com.norvalio.tasly.controler.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.request.APIFeedback;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈：空内容不提交；发往服务端，成功后致谢（MyHandler 5）并返回，失败则提示并留在本页
 */
public class Setting_Feedback extends Activity {

	/**
	 * Created on the main thread, so the popActivity and MyHandler calls below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyHandler.getInstance(Setting_Feedback.this).sendEmptyMessage(1);
			switch (msg.what) {
			case 0: // 服务端返回的错误消息
				Message message = new Message();
				message.what = 3;
				message.obj = msg.obj;
				// Forwards the Bundle holding the server's text under "text" as MyHandler 3.
				MyHandler.getInstance(Setting_Feedback.this).sendMessage(message);
				break;
			case 1: // 网络异常
				MyHandler.getInstance(Setting_Feedback.this).sendEmptyMessage(2);
				break;
			case 2: // 提交成功
				MyHandler.getInstance(Setting_Feedback.this).sendEmptyMessage(5);
				// This page was pushed in onCreate, so the pop closes it unless another screen was
				// pushed after it.
				ScreenManager.getScreenManager().popActivity();
				break;
			default:
				break;
			}
		}
	};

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
				// Read on the main thread before the worker starts, so the thread never touches
				// views.
				final String text = ((TextView) findViewById(R.id.feedback_text)).getText().toString().trim();
				if (text.isEmpty()) {
					InfoShowService.ToastShow(Setting_Feedback.this, getString(R.string.setting_feedback_hint));
				} else {
					// MyHandler 0 is sent before the request; each outcome later sends MyHandler
					// 1.
					MyHandler.getInstance(Setting_Feedback.this).sendEmptyMessage(0);
					new Thread() {
						@Override
						public void run() {
							submit(text);
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Runs on the worker thread: a null response maps to 1, state "true" to 2, anything else to 0
	 * with the server's mes in a Bundle.
	 */
	void submit(String text) {
		Model_Response resp = new APIFeedback().add(text);
		if (resp == null) {
			handler.sendEmptyMessage(1);
		} else if (resp.getState().equals("true")) {
			handler.sendEmptyMessage(2);
		} else {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 0;
			bundle.putString("text", resp.getMes());
			msg.obj = bundle;
			handler.sendMessage(msg);
		}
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
