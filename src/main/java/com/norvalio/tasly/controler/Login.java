/*
 * Checks the two fields, runs the login request on a worker thread and relays the outcome through
 * a main-thread Handler to MyHandler: message 0 goes out before the request, then message 1 before
 * every outcome. On success it stores the uid, token, number, password and a guest flag of
 * "false", drops cached data and the in-memory state of any earlier user, and opens MainActivity.
 * The guest button instead stores empty credentials with guest set to "true".
 */
package com.norvalio.tasly.controler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Register.Register;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.instance.MenTe_Instance;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.response.Response_User_Login;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.CacheFileService;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录：社保号和密码登录，或注册，或以游客身份进入首页
 */
public class Login extends Activity {
	/**
	 * Set by check right before the worker starts and read by submit on that thread; mSheBao stays
	 * null until check runs.
	 */
	String mSheBao, mPassWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		ScreenManager.getScreenManager().pushActivity(this);
		MyHandler.getInstance(this);
		((TextView) findViewById(R.id.login_sheBaoNum)).setText(SharedPreferencesManager
				.getInstance().read("user", "sheBaoNum"));
		// MyHandler 0 is sent before the thread starts, and only after check accepts both fields.
		findViewById(R.id.login_btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					MyHandler.getInstance(Login.this).sendEmptyMessage(0);
					new Thread() {
						@Override
						public void run() {
							submit();
						}
					}.start();
				}
			}
		});
		findViewById(R.id.login_btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, Register.class));
			}
		});
		findViewById(R.id.login_btnGuest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests keep an empty uid, so Welcome_Splash shows them the guide again on the
				// next launch.
				SharedPreferencesManager.getInstance().save("user", "uid", "");
				SharedPreferencesManager.getInstance().save("user", "token", "");
				SharedPreferencesManager.getInstance().save("user", "guest", "true");
				startActivity(new Intent(Login.this, MainActivity.class));
				ScreenManager.getScreenManager().popActivity(Login.this);
			}
		});
	}

	/**
	 * Runs on the worker thread and only posts messages: 1 for no response or any exception, 2 for
	 * success, 0 with the server's mes in a Bundle under "text" for a refusal.
	 */
	void submit() {
		try {
			Response_User_Login resp = User_Instance.getInstance().login(mSheBao, mPassWord);
			if (resp == null) {
				handler.sendEmptyMessage(1);
			} else if (resp.getState().equals("true")) {
				SharedPreferencesManager.getInstance().save("user", "uid", resp.getUid());
				SharedPreferencesManager.getInstance().save("user", "token", resp.getToken());
				SharedPreferencesManager.getInstance().save("user", "sheBaoNum", mSheBao);
				SharedPreferencesManager.getInstance().save("user", "passWord", mPassWord);
				// Together with the uid, this lets Welcome_Splash go straight to MainActivity on
				// the next launch.
				SharedPreferencesManager.getInstance().save("user", "guest", "false");
				handler.sendEmptyMessage(2);
			} else {
				Message msg = new Message();
				Bundle bun = new Bundle();
				msg.what = 0;
				bun.putString("text", resp.getMes());
				msg.obj = bun;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.getMessage();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created on the main thread, so messages are handled there and may update views and start
	 * activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Refusal: MyHandler 1, then MyHandler 3 carrying the same Bundle with the server's
			// text.
			case 0:
				MyHandler.getInstance(Login.this).sendEmptyMessage(1);
				Message msg2 = new Message();
				msg2.what = 3;
				msg2.obj = msg.obj;
				MyHandler.getInstance(Login.this).sendMessage(msg2);
				break;
			case 1:
				MyHandler.getInstance(Login.this).sendEmptyMessage(1);
				MyHandler.getInstance(Login.this).sendEmptyMessage(2);
				break;
			case 2:
				MyHandler.getInstance(Login.this).sendEmptyMessage(1);
				// 换了用户，清除上一个用户的缓存
				CacheFileService.getInstance().deleteCacheData();
				User_Instance.getInstance().setUser(null);
				ChuFang_Instance.getInstance().setChuFangs(null);
				MenTe_Instance.getInstance().setMenTe(null);
				SHState_Instance.getInstance().setShState(null);
				Method.isRegister = false;
				startActivity(new Intent(Login.this, MainActivity.class));
				ScreenManager.getScreenManager().popActivity(Login.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Trims both fields into mSheBao and mPassWord; toasts and returns false on the first empty
	 * one, checking the number before the password.
	 */
	private boolean check() {
		mSheBao = ((TextView) findViewById(R.id.login_sheBaoNum)).getText().toString().trim();
		mPassWord = ((TextView) findViewById(R.id.login_password)).getText().toString().trim();
		if (mSheBao.isEmpty()) {
			InfoShowService.ToastShow(Login.this, getString(R.string.java_registerOrlogin_emptySheBaoNum));
			return false;
		}
		if (mPassWord.isEmpty()) {
			InfoShowService.ToastShow(Login.this, getString(R.string.java_registerOrlogin_emptyPassword1));
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press pops this screen from the ScreenManager stack instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity();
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
