/*
 * Shows the page after registration data is submitted; the done button and the first back press
 * both end the flow the same way, through done.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册资料已提交：关闭注册的各个页面，回到登录（已填好新注册的社保号），用新账号登录。
 */
public class UploadInfoSuccess extends Activity {
	Button btnDone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_uploadinfosuccess);
		ScreenManager.getScreenManager().pushActivity(this);
		btnDone = (Button) findViewById(R.id.uploadInfoSuccess_btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	/**
	 * Clears the registration flag, closes the screens on the stack through popAllActivity_real
	 * and only then starts Login, so the new Login is not among the closed screens.
	 */
	void done() {
		Method.isRegister = false;
		ScreenManager.getScreenManager().popAllActivity_real();
		startActivity(new Intent(UploadInfoSuccess.this, Login.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs done instead of finishing only this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			done();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
